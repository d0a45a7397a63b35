/*
 * Fragment that lists satellites in a ListView through SatelliteListAdapter. Each added satellite
 * becomes a SatelliteRow in rows, the list the adapter is constructed with, and refreshAdapter
 * then notifies the adapter to redraw. The four catalogs reach the adapter only once, in
 * onCreateView, so setTables must run before the view is created for the adapter to receive them.
 */
package app.satellite;

import app.base.EmptyFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.garvilia.app.secretagent.R;
import net.garvilia.app.secretagent.SAActivity;

public class SatelliteListFragment extends EmptyFragment {
	public ArrayList<SatelliteRow> rows;
	public ListView listView;

	public SatelliteTable gpsCatalog = null;
	public SatelliteTable galileoCatalog = null;
	public SatelliteTable glonassCatalog = null;
	public SatelliteTable beidouCatalog = null;
	
	public void addSatellite(GpsSatelliteInfo satellite){
		// Values are read at this point, so later changes to the satellite do not update the row.
		rows.add( new SatelliteRow(satellite.getConstellation(), satellite.getPrn(), satellite.getSvid(), satellite.isUsedInFix()));
	}
	
	public void refreshAdapter(){
		adapter.notifyDataSetChanged();
	}

    public void setTables( SatelliteTable gps, SatelliteTable galileo, SatelliteTable glonass, SatelliteTable beidou){
		gpsCatalog = gps ;
		glonassCatalog = glonass;
		galileoCatalog = galileo;
		beidouCatalog = beidou;
	}

	public void clearSatellites() {
		rows.clear();
	}
	
	
	public SatelliteListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
    	// Inflate the layout container
		View layout = inflater.inflate(R.layout.salocsat_fr, container, false);

		SAActivity.loadFont(getActivity());
		TextView locTitle = (TextView) layout.findViewById(R.id.textView17Locfr);
		locTitle.setTypeface(SAActivity.fontTypeface);

        listView = (ListView)layout.findViewById(R.id.locsatlist);

        // use a blank  array list adapter
        rows = new ArrayList<>();
        // rows is handed to the adapter here; refreshAdapter's notifyDataSetChanged is what makes
        // the list redraw after rows changes.
        adapter = new SatelliteListAdapter(inflater, getActivity().getBaseContext(), R.id.locsatlist, rows );
		adapter.setStores(gpsCatalog, galileoCatalog, glonassCatalog, beidouCatalog);
        listView.setAdapter(adapter);





  	  return layout;
    }
  
  
}
