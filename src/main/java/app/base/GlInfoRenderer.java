/*
 * When the GL surface is created, it queries the driver's vendor, renderer, version, shading
 * language, extensions and two texture size limits. It collects them as labelled lines in the
 * GlInfoDisplay and asks it to show them. The draw and resize callbacks do nothing.
 */
package app.base;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import gl.GlInfoDisplay;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlInfoRenderer implements GLSurfaceView.Renderer {
   public GlInfoDisplay      info;
   
   public GlInfoRenderer(GlInfoDisplay i) {info = i;}

   @Override
   public void onDrawFrame(GL10 gl) {

      
   }

   @Override
   public void onSurfaceChanged(GL10 gl, int width, int height) {

      
   }

   @Override
   public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      String str;
      
      // The text is reset first, so a recreated surface replaces the old text instead of appending
      // a second copy.
      info.infoText = "";
      str = GLES20.glGetString(GLES20.GL_VENDOR);
      info.infoText += "Vendor: " + str; info.infoText += "\n";
      str = GLES20.glGetString(GLES20.GL_RENDERER);
      info.infoText += "Renderer: " + str; info.infoText += "\n";
      str = GLES20.glGetString(GLES20.GL_VERSION);
      info.infoText += "Version: " + str; info.infoText += "\n";
      str = GLES20.glGetString(GLES20.GL_SHADING_LANGUAGE_VERSION);
      info.infoText += "Shading Language: " + str; info.infoText += "\n";
      str = GLES20.glGetString(GLES20.GL_EXTENSIONS);
      // Extensions arrive as one space-separated string; each one is put on its own line.
      str = str.replace(' ', '\n');
      info.infoText += "Extensions: " + str; info.infoText += "\n";
      // A single one-element array serves both integer queries, and each query overwrites d[0]
      // before it is printed.
      int[] d = new int[1];
      GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, d, 0);
      info.infoText += "Max Texture Size: " + String.valueOf(d[0]); info.infoText += "\n";
      GLES20.glGetIntegerv(GLES20.GL_MAX_CUBE_MAP_TEXTURE_SIZE, d, 0);
      info.infoText += "Max Cube Texture Size: " + String.valueOf(d[0]); info.infoText += "\n";
      info.showInfo();
   }
}
