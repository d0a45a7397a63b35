/*
 * Fragment that inflates the radar layout and hands satellite entries to its radar view. Entries
 * gathered through addSatellite reach the view only when refreshRadarView clears radarView.items
 * and copies the whole list into it. clearSatellites empties only the fragment's list, so the view
 * keeps its old items until the next refresh. The list and the view exist only after onCreateView,
 * so these calls must come later.
 */
package app.satellite;

import app.base.EmptyFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.garvilia.app.secretagent.R;
import net.garvilia.app.secretagent.SAActivity;
import net.garvilia.app.secretagent.SAAspRatioRadarView;

public class RadarFragment extends EmptyFragment{

    public ArrayList<GpsSatelliteInfo> satellites = null;
    public ArrayList<GpsSatelliteInfo> radarSatellites = null;

    public SAAspRatioRadarView radarView = null;

    public void addSatellite(GpsSatelliteInfo satellite){
        satellites.add(satellite);
    }

    public void refreshRadarView(){
        radarView.items.clear();
        for (int i = 0; i < satellites.size(); i++) {
            radarView.items.add(satellites.get(i));
        }
    }

    public void clearSatellites(){
        satellites.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        // Inflate the layout container
        View layout = inflater.inflate(R.layout.salocradar_fr, container, false);


        // Loads the shared font before the headings use it.
        SAActivity.loadFont(getActivity());
        TextView locTitle = (TextView) layout.findViewById(R.id.textViewRLocfr);
        locTitle.setTypeface(SAActivity.fontTypeface);

        locTitle = (TextView) layout.findViewById(R.id.textViewRadfr);
        locTitle.setTypeface(SAActivity.fontTypeface);
        locTitle.setText("");


        radarView = (SAAspRatioRadarView) layout.findViewById(R.id.imageViewRadar22);

        satellites = new ArrayList<>();
        radarSatellites = new ArrayList<>();

        return layout;
    }


}
