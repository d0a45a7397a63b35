/*
 * Runs KissFFT with an all-ones window twice, first on a 440 Hz sine sampled at 44100 Hz and then
 * on a constant frame. It checks where the spectral peak lands and that the short outputs are
 * scaled by 1/N.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import app.base.AudioSpectrumThread;

public class KissFFTTest {

    /**
     * Returns the index of the largest squared magnitude among the first bins entries; on a tie
     * the lower index is kept.
     */
    static int peakBin(short[] re, short[] im, int bins) {
        int peak = 0;
        for (int i = 1; i < bins; i++)
            if (re[i] * re[i] + im[i] * im[i] > re[peak] * re[peak] + im[peak] * im[peak])
                peak = i;
        return peak;
    }

    @Test
    public void sinePeaksAtItsBinAndBinsAreScaledByOneOverN() {
        KissFFT fft = new KissFFT(1024);
        float[] ones = new float[1024];
        Arrays.fill(ones, 1f);
        short[] re = new short[1024], im = new short[1024];

        fft.transform(AudioSpectrumThread.generateSine(44100, 440, 1024), ones);
        fft.getRealPart(re);
        fft.getImagPart(im);
        // In int arithmetic 440 * 1024 / 44100 = 450560 / 44100 = 10. Only the lower 512 bins are
        // searched, because a real input mirrors them in the upper half.
        assertEquals(440 * 1024 / 44100, peakBin(re, im, 512));

        // a constant frame: its value in bin 0 (sum / N), nothing elsewhere
        short[] dc = new short[1024];
        Arrays.fill(dc, (short) 1000);
        fft.transform(dc, ones);
        fft.getRealPart(re);
        fft.getImagPart(im);
        // A sum of 1024 × 1000 divided by N = 1024 gives 1000 in bin 0.
        assertEquals(1000, re[0]);
        assertEquals(0, im[0]);
        assertEquals(0, re[1]);
        assertEquals(0, re[512]);
    }
}
