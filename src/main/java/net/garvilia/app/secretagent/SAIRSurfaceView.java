package net.garvilia.app.secretagent;

import app.base.SurfaceDrawThread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface drawn by its own thread that shows the latest camera frame, scaled to the surface.
 */
public class SAIRSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

  public SurfaceDrawThread drawThread;

  /** The latest frame; handed over from the camera's thread, drawn by the draw thread. */
  public volatile Bitmap frame = null;

  public Paint framePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

  public SAIRSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);

    getHolder().addCallback(this);
  }

  public void setFrame(Bitmap b) {
    // Only the reference is swapped; the draw thread picks it up on its next pass.
    frame = b;
  }

  @Override
  public void onDraw(Canvas canvas) {
    // The volatile field is read once, so a frame set mid-draw cannot change between the null
    // check and the draw.
    Bitmap b = frame;
    if (b != null) {
      // The whole bitmap is stretched to the surface; the aspect ratio is not kept.
      canvas.drawBitmap(b, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), framePaint);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // A new thread each time, as a Thread can only be started once and the surface comes back
    // when the screen does.
    drawThread = new SurfaceDrawThread(holder, this);
    drawThread.running = true;
    drawThread.start();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // Retries after an interrupt, so this never returns while the draw thread still runs.
    boolean retry = true;
    drawThread.running = false;
    // Waits until the draw thread ends so it stops touching the surface before it is released.
    while (retry) {
      try {
        drawThread.join();
        retry = false;
      } catch (InterruptedException e) {
      }
    }
  }
}
