/*
 * Checks that the overlay's draw thread stops when its surface is destroyed and that a later
 * surfaceCreated brings up a live thread again, across two create and destroy cycles.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SASViewOverlayTest {

    @Test
    public void drawThreadRunsAgainWhenTheSurfaceIsRecreated() {
        // Built straight from the application context with a null attribute set; no activity is
        // needed to drive the surface callbacks.
        SASViewOverlay overlay = new SASViewOverlay(RuntimeEnvironment.getApplication(), null);
        overlay.surfaceCreated(overlay.getHolder());
        overlay.surfaceDestroyed(overlay.getHolder());
        assertFalse(overlay.drawThread.isAlive());
        overlay.surfaceCreated(overlay.getHolder());
        assertTrue(overlay.drawThread.isAlive());
        overlay.surfaceDestroyed(overlay.getHolder());
        assertFalse(overlay.drawThread.isAlive());
    }
}
