/*
 * Turns a 2x2 luma plane with row padding into a bitmap through SAIRCam2.lumaBitmap.
 * SAIRSurfaceView then draws that frame onto a 40x20 canvas, and each corner must show its source
 * pixel's gray. The padding byte 7 must never appear in the output.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SAIRSurfaceViewTest {

    @Test
    public void lumaFrameIsDrawnScaledToTheSurface() {
        // A 2x2 Y plane, dark left and bright right, with one padding byte per row.
        ByteBuffer y = ByteBuffer.wrap(new byte[] { 0, (byte) 255, 7, 0, (byte) 255, 7 });
        SAIRSurfaceView view = new SAIRSurfaceView(RuntimeEnvironment.getApplication(), null);
        view.setFrame(SAIRCam2.lumaBitmap(y, 2, 2, 3, 1));

        Bitmap surface = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        view.onDraw(new Canvas(surface));
        // Stretching 2 source columns over 40 gives each one 20 surface columns, so x 2 is black
        // and x 37 white; rows split 10 and 10, so y 2 and y 17 fall on separate source rows.
        assertEquals(0xFF000000, surface.getPixel(2, 2));
        assertEquals(0xFFFFFFFF, surface.getPixel(37, 2));
        assertEquals(0xFF000000, surface.getPixel(2, 17));
        assertEquals(0xFFFFFFFF, surface.getPixel(37, 17));
    }
}
