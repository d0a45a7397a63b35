package net.garvilia.app.secretagent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The spectrum surface that AudioSpectrumThread fills and draws on: one bar per magnitude (0..1),
 * side by side across the width.
 */
public class SASpectSurfaceView extends SurfaceView {

    public float[] magnitudes;      // bins scaled to 0..1, allocated by the thread
    public int[] pixels;            // bar heights in pixels, allocated by the thread
    public boolean clearPending;    // the next draw clears the canvas instead

    private final Paint barPaint = new Paint();

    public SASpectSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.GREEN);
    }

    public void drawSpectrum(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        // A clear lasts one draw; the flag is reset so the next call draws bars again.
        if (clearPending) {
            clearPending = false;
            return;
        }
        int width = canvas.getWidth(), height = canvas.getHeight();
        // magnitudes and pixels must be allocated with the same length before the first bar draw;
        // length 0 draws nothing.
        float barWidth = (float) width / magnitudes.length;
        for (int i = 0; i < magnitudes.length; i++) {
            // Magnitude 1 fills the full height.
            pixels[i] = (int) (magnitudes[i] * height);
            canvas.drawRect(i * barWidth, height - pixels[i], (i + 1) * barWidth, height, barPaint);
        }
    }
}
