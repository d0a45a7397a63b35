/*
 * Catalog of parsed records, kept in parse order in rows and keyed by numeric PRN in byPrn.
 */
package app.satellite;

import java.util.ArrayList;
import java.util.HashMap;

public class SatelliteTable {
	public int index = -1;
	public HashMap<Integer, SatelliteRecord> byPrn  = new HashMap<>();
	public ArrayList<SatelliteRecord> rows = new ArrayList<>();
	
	public SatelliteTable(int index){
		this.index = index;
	}


}
