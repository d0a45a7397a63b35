package app.satellite;

/**
 * One display line of the satellite list: constellation, PRN, number in the constellation and fix flag.
 */
public class SatelliteRow{
	public int constellation;
	public int prn;
	public int svid;
	public boolean usedInFix;
	
	public SatelliteRow(int constellation, int prn, int svid, boolean usedInFix){
		this.constellation = constellation;
		this.prn = prn;
		this.svid = svid;
		this.usedInFix = usedInFix; 			
	}

}
