/*
 * One parsed catalog row as raw strings; absent tags leave them empty.
 */
package app.satellite;

public class SatelliteRecord {

    public String satellite = "";
    public String launch = "";
    public String prn = "";

}
