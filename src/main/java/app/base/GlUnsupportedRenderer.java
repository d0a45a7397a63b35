/*
 * A renderer that draws nothing. When its surface is created, it puts a single message into the
 * GlInfoDisplay, saying that OpenGL ES 2.0 is required, and shows it.
 */
package app.base;

import android.opengl.GLSurfaceView;

import gl.GlInfoDisplay;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlUnsupportedRenderer implements GLSurfaceView.Renderer {
   public GlInfoDisplay      info;
   
   public GlUnsupportedRenderer(GlInfoDisplay i) {info = i;}

   @Override
   public void onDrawFrame(GL10 gl) {

   }

   @Override
   public void onSurfaceChanged(GL10 gl, int width, int height) {
      
   }

   @Override
   public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      // The text is assigned, not appended, so a recreated surface does not repeat the message.
      info.infoText = "Only available in OpenGL ES 2.0!";
      info.infoText += "\n";
      info.showInfo();
   }
   
   
}
