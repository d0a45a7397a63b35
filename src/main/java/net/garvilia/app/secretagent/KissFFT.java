package net.garvilia.app.secretagent;

import org.jtransforms.fft.FloatFFT_1D;

/**
 * The FFT that AudioSpectrumThread calls, after the kiss_fft library: a frame of 16-bit samples is
 * windowed and transformed (by JTransforms), and the bins come out as 16-bit fixed point scaled by
 * 1/N, as kiss_fft's fixed-point build gives them.
 */
public class KissFFT {

    private final int size;
    private final FloatFFT_1D fft;
    private final float[] bins; // re, im of each of the size bins

    public KissFFT(int n) {
        size = n;
        fft = new FloatFFT_1D(n);
        bins = new float[2 * n];
    }

    /** Multiplies the first N samples by the window and transforms them. */
    public void transform(short[] samples, float[] window) {
        // Only the first size slots are filled. realForwardFull reads N real values from the front
        // and writes N complex bins over the whole array.
        for (int i = 0; i < size; i++)
            bins[i] = samples[i] * window[i];
        fft.realForwardFull(bins);
    }

    public void getRealPart(short[] out) {
        getPart(out, 0);
    }

    public void getImagPart(short[] out) {
        getPart(out, 1);
    }

    private void getPart(short[] out, int part) {
        for (int k = 0; k < out.length && k < size; k++) {
            // Dividing by size gives the 1/N scaling, and the result is clamped to the short
            // range. For example, a bin of 65536 with N = 256 gives 256.
            long v = Math.round(bins[2 * k + part] / size);
            out[k] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
        }
    }
}
