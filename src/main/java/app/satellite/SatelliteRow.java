package app.satellite;

/**
 * One display line of the satellite list: rank, PRN, band and fix flag.
 */
public class SatelliteRow{
	public int index;
	public int prn;
	public int band;
	public boolean usedInFix;
	
	public SatelliteRow(int index, int prn, int band, boolean usedInFix){
		this.index = index;
		this.prn = prn;
		this.band = band;
		this.usedInFix = usedInFix; 			
	}

}
