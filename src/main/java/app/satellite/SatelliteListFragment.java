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
	/**
	 * Backing list shared with the adapter, so changes show after refreshAdapter; null until
	 * onCreateView.
	 */
	public ArrayList rows;
	public ListView listView;

	public SatelliteTable tableOne = null;
	public SatelliteTable tableTwo = null;
	public SatelliteTable tableThree = null;
	public SatelliteTable tableFour = null;
	
	public void addSatellite(GpsSatelliteInfo satellite){
		// Copies the values now, so later changes to the satellite info do not reach the row.
		rows.add( new SatelliteRow(satellite.getRank(), satellite.getPrn(), satellite.getBand(), satellite.isUsedInFix()));
	}
	
	public void refreshAdapter(){
		adapter.notifyDataSetChanged();
	}

    /**
     * Must be called before onCreateView, because the tables are handed to the adapter only when
     * it is created.
     */
    public void setTables( SatelliteTable one, SatelliteTable two, SatelliteTable three, SatelliteTable four){
		tableOne = one ;
		tableThree = three;
		tableTwo = two;
		tableFour = four;
	}

	public void clearSatellites() {
		rows.clear();
	}
	
	
	/**
	 * Created in onCreateView; refreshAdapter before that fails with a NullPointerException.
	 */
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
        rows = new ArrayList();
        adapter = new SatelliteListAdapter(inflater, getActivity().getBaseContext(), R.id.locsatlist, rows );
		adapter.setStores(tableOne, tableTwo, tableThree, tableFour);
        listView.setAdapter(adapter);





  	  return layout;
    }
  
  
}
