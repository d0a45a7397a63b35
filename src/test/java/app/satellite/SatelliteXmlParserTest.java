/*
 * Feeds SatelliteXmlParser a four-row catalog. Only rows whose PRN parses as a number should reach
 * the table, both in the ordered rows list and in the byPrn map. Satellite and Launch should be
 * copied from each row's elements.
 */
package app.satellite;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SatelliteXmlParserTest {

    @Test
    public void keepsOnlyRowsWithNumericPrn() {
        SatelliteTable table = new SatelliteTable(0);
        SatelliteXmlParser.parse(RuntimeEnvironment.getApplication(), "<catalog>"
                + "<row><Satellite>A</Satellite><Launch>May 1</Launch><PRN>7</PRN></row>"
                + "<row><Satellite>B</Satellite><Launch>x</Launch><PRN>E06</PRN></row>"
                + "<row><Satellite>C</Satellite></row>"
                + "<row><Satellite>D</Satellite><PRN>12</PRN></row>"
                + "</catalog>", table);
        // Row B ("E06") and row C (no PRN) are dropped, leaving A and D in document order.
        assertEquals(2, table.rows.size());
        assertEquals("A", table.byPrn.get(7).satellite);
        assertEquals("May 1", table.byPrn.get(7).launch);
        // D has no Launch element and is still kept, as the second row.
        assertEquals("D", table.rows.get(1).satellite);
    }
}
