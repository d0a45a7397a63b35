/*
 * Checks that pressing the code button empties the input field and shows the sa_msg_eegg2 string
 * as a toast.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SASCodeTest {

    @Test
    public void pressClearsTheFieldAndShowsTheMessage() {
        SASCode activity = Robolectric.setupActivity(SASCode.class);
        activity.codeInput.setText("1234");
        activity.scodeButton.performClick();
        assertEquals("", activity.codeInput.getText().toString());
        assertEquals(activity.getString(R.string.sa_msg_eegg2), ShadowToast.getTextOfLatestToast());
    }
}
