/*
 * Loops a 440 Hz sine through the shadowed audio recorder, opens the spectrum screen from
 * main-menu position 7 and checks that the magnitudes held by its view peak at the sine's bin,
 * that pausing stops the worker thread, and what the next two draws do once it has stopped.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import app.base.AudioSpectrumThread;

@RunWith(RobolectricTestRunner.class)
public class SASpectrumTest {

    @After
    public void clearSource() {
        // The shadow's source is static, so it is cleared to keep other tests from reading this
        // sine.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void menuOpensSpectrumWhoseMagnitudesPeakAtTheSineBin() throws Exception {
        // one second of 440 Hz holds whole periods, so it repeats without a seam
        short[] sine = AudioSpectrumThread.generateSine(44100, 440, 44100);
        // A one-element array lets the anonymous source advance the read position while the test
        // thread polls it.
        int[] pos = { 0 };
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // The position wraps at the sine's length, so reads never run out of samples.
                for (int i = 0; i < size; i++, pos[0] = (pos[0] + 1) % sine.length)
                    data[offset + i] = sine[pos[0]];
                return size;
            }
        });

        SAActivity menu = Robolectric.setupActivity(SAActivity.class);
        menu.openTool(7);
        Intent intent = Shadows.shadowOf(menu).getNextStartedActivity();
        ActivityController<SASpectrum> controller = Robolectric.buildActivity(SASpectrum.class, intent).setup();
        SASpectrum screen = controller.get();
        // Waits up to about 5 s for 3 × 1024 samples to be read before pausing.
        for (int i = 0; i < 500 && pos[0] < 3 * 1024; i++)
            Thread.sleep(10);
        controller.pause();
        assertFalse(screen.spectThread.isAlive());

        SASpectSurfaceView view = screen.spectView;
        int peak = 0;
        // 512 bins, half of the 1024-sample block the bin formula below assumes.
        for (int i = 0; i < 512; i++)
            if (view.magnitudes[i] > view.magnitudes[peak])
                peak = i;
        // Bin width is 44100 / 1024 ≈ 43.07 Hz, so 440 Hz lands in bin 440 × 1024 / 44100 = 10.2,
        // truncated to 10.
        assertEquals(440 * 1024 / 44100, peak);
        // Magnitudes are scaled so the peak is exactly 1.
        assertEquals(1f, view.magnitudes[peak], 1e-6f);

        // stopped: the next draw clears instead of drawing bars, then bars come back
        Canvas canvas = new Canvas(Bitmap.createBitmap(513, 200, Bitmap.Config.ARGB_8888));
        view.drawSpectrum(canvas);
        assertEquals(0, view.pixels[peak]);
        view.drawSpectrum(canvas);
        // On the second draw the peak column is back at its full height of 200.
        assertEquals(200, view.pixels[peak]);
    }
}
