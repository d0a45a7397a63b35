/*
 * Opens the main menu activity and checks its grid: nine tiles with the expected labels in order,
 * and a click on the last tile starting SAReport.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SAActivityTest {

    @Test
    public void menuShowsTheNineToolsInOrder() {
        SAActivity activity = Robolectric.setupActivity(SAActivity.class);
        GridView grid = activity.findViewById(R.id.gridview);
        String[] expected = { "Diagnostics", "Location", "Torch", "Camera", "Compass", "Audio", "Sensors", "Spectrum", "Report" };
        assertEquals(expected.length, grid.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // Each tile is built fresh by the adapter, with no view to recycle, and its label is
            // read from grid_item_text.
            TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_text);
            assertEquals(expected[i], label.getText().toString());
        }
    }

    @Test
    public void reportPositionOpensSAReport() {
        SAActivity activity = Robolectric.setupActivity(SAActivity.class);
        GridView grid = activity.findViewById(R.id.gridview);
        // Position 8 is the ninth tile, "Report"; a null view still reaches the grid's item click
        // listener.
        grid.performItemClick(null, 8, 0);
        // Robolectric records the started intent instead of launching it, so only its target class
        // is compared.
        assertEquals(SAReport.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
