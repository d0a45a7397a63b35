/*
 * Fragment that inflates the globe layout and feeds satellite entries to its earth view. Callers
 * collect entries with addSatellite, then refreshEarthView replaces the view's points with the
 * collected list, and clearSatellites empties the list for the next round. All three need
 * onCreateView to have run first, since it creates the list and finds the view.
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
import net.garvilia.app.secretagent.SAEarthView;
import net.garvilia.app.secretagent.SASViewOverlay;

public class EarthViewFragment extends EmptyFragment {

	public ArrayList<GpsSatelliteInfo> satellites = null;

	public SAEarthView earthView = null;

	public void addSatellite(GpsSatelliteInfo satellite){
		satellites.add(satellite);
	}

	public void refreshEarthView(){
		earthView.points.clear();
		for (int i = 0; i < satellites.size(); i++) {
			earthView.points.add(satellites.get(i));
		}
	}

	public void clearSatellites(){
		satellites.clear();
	}

	

	
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
    	// Inflate the layout container
		View layout = inflater.inflate(R.layout.salocglobe_fr, container, false);
		

		TextView speedTextView = (TextView) layout.findViewById(R.id.textView3Locfr);
		speedTextView.setTypeface(SAActivity.fontTypeface);


		satellites = new ArrayList<>();

		// The overlay view is then given this same earth view instance.
		earthView = (SAEarthView) layout.findViewById(R.id.imageViewEarthfr);
		((SASViewOverlay) layout.findViewById(R.id.overlayEarthfr)).earthView = earthView;


		return layout;
    }	
	

	
}
