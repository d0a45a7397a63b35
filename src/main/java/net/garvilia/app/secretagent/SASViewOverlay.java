package net.garvilia.app.secretagent;

import app.base.OverlayDrawThread;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Transparent surface drawn by its own thread that marks the earth view's on-screen origin with a
 * red dot.
 */
public class SASViewOverlay extends SurfaceView implements SurfaceHolder.Callback {  

  public OverlayDrawThread drawThread;

  public Paint dotPaint;
  public Paint clearPaint = new Paint();

  public SAEarthView earthView  = null;
  
  public SASViewOverlay(Context context, AttributeSet attrs) {
    super(context,attrs);

    getHolder().addCallback(this);
    // A transparent format, together with the CLEAR paint, lets views underneath show through
    // between frames; on top of the window, or the window would clear the area under it.
    getHolder().setFormat(PixelFormat.TRANSPARENT); 
    setZOrderOnTop(true);
    
    dotPaint = new Paint();
    dotPaint.setColor(Color.RED);
    dotPaint.setStrokeWidth(1);
    dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);

    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    
    drawThread = new OverlayDrawThread(getHolder(), this);
   }

  @Override
	public void onDraw(Canvas canvas) {
    
    // Clears the previous frame first; without it the dots would smear across frames.
    canvas.drawPaint(clearPaint);

    if (earthView!=null) {

      int [] pos = new int[2];
      // Uses screen coordinates, which equal canvas coordinates only when this surface starts at
      // the screen's origin.
      earthView.getLocationOnScreen( pos );
      canvas.drawCircle(pos[0], pos[1], 2.5f, dotPaint);  
    }     
  }

  @Override  
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {  
  }  
  
  @Override  
  public void surfaceCreated(SurfaceHolder holder) {
    // A Thread can only be started once, so a recreated surface gets a new one.
    if (drawThread.getState() != Thread.State.NEW)
      drawThread = new OverlayDrawThread(getHolder(), this);
    drawThread.setRunning(true); 
    drawThread.start();
  }
  
  @Override  
  public void surfaceDestroyed(SurfaceHolder holder) {
    boolean retry = true;
    drawThread.setRunning(false);
    // Waits until the draw thread ends so it stops touching the surface before it is released.
    // Interrupts are swallowed and the join is retried.
    while (retry) {
      try {
        drawThread.join();
        retry = false;
      } catch (InterruptedException e) {
      }
    } 
  }
}
