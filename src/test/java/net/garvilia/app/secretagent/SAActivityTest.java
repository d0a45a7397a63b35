package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;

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
            TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_text);
            assertEquals(expected[i], label.getText().toString());
        }
    }
}
