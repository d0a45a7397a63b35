/*
 * Reads satellite catalog XML from a string into a SatelliteTable using a pull parser. Each row
 * element starts a new record, and its Satellite, Launch and PRN children fill the record's text
 * fields. When the row closes, the record is added to both the table's map and its list, but only
 * if its PRN parses as an integer.
 */
package app.satellite;

import android.content.Context;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class SatelliteXmlParser {

    public static void parse(Context context, String input, SatelliteTable satelliteTable) {
            // Any exception ends parsing quietly; records added before it stay in the table.
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput( new StringReader ( input ) );

                int eventType = xpp.getEventType();
                SatelliteRecord record = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String name = xpp.getName();
                    switch(eventType) {
                        case XmlPullParser.START_TAG :

                            if(name.equalsIgnoreCase("row")) {
                                record = new SatelliteRecord();

                            } else if(name.equalsIgnoreCase("Satellite")) {
                                // Steps onto the element's text; the next() at the end of the loop
                                // then moves past the closing tag.
                                eventType = xpp.next();
                                record.satellite = xpp.getText();
                            } else if(name.equalsIgnoreCase("Launch")) {
                                eventType = xpp.next();
                                record.launch = xpp.getText();

                            } else if(name.equalsIgnoreCase("PRN")) {
                                eventType = xpp.next();
                                record.prn = xpp.getText();

                            }


                            break;
                        case XmlPullParser.END_TAG:
                            // PRN is parsed without trimming, so a row with PRN " 5 " is skipped;
                            // two rows with PRN 5 both go into rows, but byPrn keeps only the
                            // later one.
                            if(name.equalsIgnoreCase("row")){
                                // rows without a numeric PRN are skipped
                                try {
                                    int prn = Integer.parseInt(record.prn);
                                    satelliteTable.byPrn.put(prn,record);
                                    satelliteTable.rows.add(record);
                                }catch (Exception e){

                                }
                            }
                            break;

                        default:
                            break;

                    }
                    eventType = xpp.next();
                }
            } catch (Exception e) {
            }

    }

}
