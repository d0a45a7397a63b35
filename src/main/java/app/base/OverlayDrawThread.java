/*
 * Redraws the overlay in a loop for as long as running is true, drawing as fast as the holder
 * hands out canvases. running starts false, so setRunning(true) must be called before start(), or
 * run() returns at once.
 */
package app.base;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import net.garvilia.app.secretagent.SASViewOverlay;

public class OverlayDrawThread extends Thread {
   public SurfaceHolder holder;
   public SASViewOverlay overlay;
   public volatile boolean running = false;
   
   public OverlayDrawThread(SurfaceHolder h, SASViewOverlay v) {
      holder = h;
      overlay = v;
   }

   public void setRunning(boolean r) {running =r;}
   
   @Override
   public void run() {
      while (running) {
         Canvas c = null;
         try {
            // lockCanvas may return null; that frame is skipped, and nothing is unlocked.
            c = holder.lockCanvas(null);
            // Drawing holds the holder's monitor, so any other code that synchronizes on the same
            // holder cannot run during onDraw.
            synchronized (holder) {
               if (c != null) overlay.onDraw(c);
            }
         }
         finally {
            // Because this is in finally, a locked canvas is still posted if onDraw throws.
            if (c != null) holder.unlockCanvasAndPost(c);
         }
      }
  }
}
