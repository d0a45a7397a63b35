/*
 * Satellite entry that reads azimuth, elevation, PRN and the fix flag from a wrapped platform
 * GpsSatellite when one is set, and from the matching Default fields when satellite is null. svid
 * and constellation always come from their own fields.
 */
package app.satellite;

import android.location.GpsSatellite;

public class GpsSatelliteInfo {
	/**
	 * While this is null, each getter that has a Default twin returns that twin.
	 */
	public GpsSatellite satellite = null;

	public float azimuthDefault = 0.0f;
	public float elevationDefault = 0.0f;
	public int prnDefault = 0;
	public boolean usedInFixDefault = false;

	public boolean enabled = false;
	/**
	 * -1 marks a constellation or number not yet assigned.
	 */
	public int  svid = -1;
    public int constellation = -1;

	public float getAzimuth() {
		if(satellite != null){
        return satellite.getAzimuth();
		}else{
			return azimuthDefault;
		}
    }
    public int getConstellation() {
        return constellation;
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

    public int getSvid() {
        return svid;
    }

	public boolean isUsedInFix() {
		if(satellite != null){
        return satellite.usedInFix();
		}else{
			return usedInFixDefault;
		}
    }
	
	
}
