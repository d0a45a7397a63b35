/*
 * Runs the same lock, draw, and post loop for an SAIRSurfaceView. There is no setter, so the
 * public running field must be set true before start().
 */
package app.base;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import net.garvilia.app.secretagent.SAIRSurfaceView;

public class SurfaceDrawThread extends Thread {
   public SurfaceHolder holder;
   public SAIRSurfaceView view;
   /**
    * The field is volatile, so a false written by another thread is seen by the loop and ends it.
    */
   public volatile boolean running = false;
   
   public SurfaceDrawThread(SurfaceHolder h, SAIRSurfaceView v) {
      holder = h;
      view = v;
   }

   @Override
   public void run() {
      while (running) {
         Canvas c = null;
         try {
            c = holder.lockCanvas(null);
            synchronized (holder) {
               if (c != null) view.onDraw(c);
            }
         }
         finally {
            // A null canvas was never locked, so there is nothing to unlock.
            if (c != null) {
               holder.unlockCanvasAndPost(c);
            }
         }
      }
  }
}
