/*
 * Ties an AudioSpectrumThread to the activity's visible time: onCreate finds the spectrum view,
 * each onResume builds and starts a new thread with a 1024-point KissFFT, a Hann window of the
 * same length and that view, and onPause stops recording and drawing and waits for the thread to
 * end before the activity pauses.
 */
package net.garvilia.app.secretagent;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.base.AudioSpectrumThread;

/**
 * Audio spectrum screen: while it is shown, an AudioSpectrumThread records from the microphone and
 * draws the spectrum on the SASpectSurfaceView.
 */
public class SASpectrum extends AppCompatActivity {

    public static final int FRAME_SIZE = 1024;

    public SASpectSurfaceView spectView;
    public AudioSpectrumThread spectThread;

    /** A Hann window of n floats. */
    private static float[] hannWindow(int n) {
        float[] window = new float[n];
        for (int i = 0; i < n; i++)
            window[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / (n - 1)));
        return window;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saspect);
        spectView = (SASpectSurfaceView) findViewById(R.id.spectview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A Java thread can be started only once, so each resume makes a new thread.
        spectThread = new AudioSpectrumThread(FRAME_SIZE, new KissFFT(FRAME_SIZE), hannWindow(FRAME_SIZE), spectView);
        spectThread.start();
    }

    @Override
    public void onPause() {
        spectThread.setRecording(false);
        spectThread.stopDrawing();
        try {
            // Waiting here means the thread has stopped before the activity pauses.
            spectThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.onPause();
    }
}
