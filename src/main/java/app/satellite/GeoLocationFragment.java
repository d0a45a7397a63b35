/*
 * Fragment that shows the device position and opens it in a map app through a geo URI.
 * onCreateView inflates the layout, applies the shared font to the value and title text views, and
 * wires two buttons. Both buttons read the public latitude, longitude and city fields at click
 * time, so whatever those fields hold when a button is clicked decides what opens.
 */
package app.satellite;

import app.base.EmptyFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import net.garvilia.app.secretagent.R;
import net.garvilia.app.secretagent.SAActivity;

public class GeoLocationFragment extends EmptyFragment {


	public ImageButton geoUseButton;
	public ImageButton geoUseButtonEasy;
	
	public TextView latitudeView = null;
	public TextView longitudeView = null;
	public TextView provinceView = null;
	public TextView positionView = null;

	/**
	 * -666 is the initial value; while either coordinate still equals it, both buttons do nothing.
	 */
	public Double latitude = -666d;
	public Double longitude = -666d;

	/**
	 * city is sent as a search query only when it differs from unknownCity; onCreateView sets both
	 * to the same localized string.
	 */
	public String city = "unknown";
	public String unknownCity = "unknown";


	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
		// Inflate the layout container
		View layout = inflater.inflate(R.layout.saloccity_fr, container, false);
		
		TextView speedTextView = (TextView) layout.findViewById(R.id.textView7Locfr);
		city = getString(R.string.loc_cit_unk);
		unknownCity = getString(R.string.loc_cit_unk);
		// Loads the shared font before it is applied to the views below.
		SAActivity.loadFont(getActivity());		
		speedTextView.setTypeface(SAActivity.fontTypeface);
		
		latitudeView = (TextView) layout.findViewById(R.id.textViewLATVfr);
		longitudeView = (TextView) layout.findViewById(R.id.textViewLONVfr);
		provinceView = (TextView) layout.findViewById(R.id.textViewPROVfr);
		positionView = (TextView) layout.findViewById(R.id.textViewPOSVfr);
		latitudeView.setTypeface(SAActivity.fontTypeface);		
		longitudeView.setTypeface(SAActivity.fontTypeface);		
		provinceView.setTypeface(SAActivity.fontTypeface);		
		positionView.setTypeface(SAActivity.fontTypeface);		
		TextView locTitle = (TextView) layout.findViewById(R.id.textViewLATfr);
		locTitle.setTypeface(SAActivity.fontTypeface);		
		locTitle = (TextView) layout.findViewById(R.id.textViewLONfr);
		locTitle.setTypeface(SAActivity.fontTypeface);		
		locTitle = (TextView) layout.findViewById(R.id.textViewPOSfr);
		locTitle.setTypeface(SAActivity.fontTypeface);		
		locTitle = (TextView) layout.findViewById(R.id.textViewPROfr);
		locTitle.setTypeface(SAActivity.fontTypeface);				
		
		
		
		geoUseButton = (ImageButton) layout.findViewById(R.id.GeoUseButtonfr);
		geoUseButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				

				// For latitude 45.5, longitude 9.2 and city Rome this builds geo:45.5,9.2?q=Rome;
				// with the unknown city it stays geo:45.5,9.2.
				if( (latitude != -666) && (longitude != -666)){
					String locationString = "geo:"+latitude.toString()+","+longitude.toString();
					if(!city.equals(unknownCity)){
						locationString+="?q="+city;
					}					
					// Any failure, such as no activity able to handle the URI, is swallowed and
					// the click has no effect.
					try{
						Intent geoIntent = new Intent(android.content.Intent.ACTION_VIEW, 
								  Uri.parse(locationString));
						startActivity(geoIntent); 
					}catch(Exception e){
					}
				}
			}
		});
		geoUseButtonEasy = (ImageButton) layout.findViewById(R.id.GeoUseButtonEasyfr);
		geoUseButtonEasy.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				

				// Same coordinate check, but this URI never carries the city query.
				if( (latitude != -666) && (longitude != -666)){
					String locationString = "geo:"+latitude.toString()+","+longitude.toString();
					try{
						Intent geoIntent = new Intent(android.content.Intent.ACTION_VIEW, 
								  Uri.parse(locationString));
						startActivity(geoIntent); 
					}catch(Exception e){
					}
				}
			}
		});
				
		
		return layout;
	}		

	

	
}
