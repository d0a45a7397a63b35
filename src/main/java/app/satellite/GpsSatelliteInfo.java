package app.satellite;

import android.location.GpsSatellite;

/**
 * Satellite fields come from the attached GpsSatellite when set, otherwise from the default fields
 * below.
 */
public class GpsSatelliteInfo {
	public GpsSatellite satellite = null;

	public float azimuthDefault = 0.0f;
	public float elevationDefault = 0.0f;
	public int prnDefault = 0;
	public boolean usedInFixDefault = false;

	public boolean enabled = false;
	/**
	 * -1 marks a band or rank not yet assigned.
	 */
	public int  band = -1;
    public int rank = -1;

	public float getAzimuth() {
		if(satellite != null){
        return satellite.getAzimuth();
		}else{
			return azimuthDefault;
		}
    }
    public int getRank() {
        return rank;
    }

	public float getElevation() {
		if(satellite != null){
        return satellite.getElevation();
		}else{
			return elevationDefault;
		}
    }


	public int getPrn() {
		if(satellite != null){
	        return satellite.getPrn();
		}else{
			return prnDefault;
		}
    }

    public int getBand() {
        return band;
    }

	public boolean isUsedInFix() {
		if(satellite != null){
        return satellite.usedInFix();
		}else{
			return usedInFixDefault;
		}
    }
	
	
}
