/*
 * Picks a renderer from the device's reported OpenGL ES support, attaches it to the GL surface and
 * passes the fragment's resume and pause on to that surface. The renderer writes infoText on the
 * GL thread and then calls showInfo, which posts the text to the UI thread.
 */
package gl;

import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.EmptyFragment;
import app.base.GlInfoRenderer;
import app.base.GlUnsupportedRenderer;

import net.garvilia.app.secretagent.R;

/**
 * The OpenGL ES tab: a GL surface whose renderer fills infoText and calls showInfo, which shows
 * the text on screen.
 */
public class GlInfoDisplay extends EmptyFragment {
   public String infoText = "";
   public TextView infoView;
   public GLSurfaceView glView;
   public GLSurfaceView.Renderer renderer;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.glinfo, container, false);
      infoView = (TextView)v.findViewById(R.id.glinfotext);
      glView = (GLSurfaceView)v.findViewById(R.id.glsurface);

      ActivityManager am = (ActivityManager)requireContext().getSystemService(Context.ACTIVITY_SERVICE);
      // reqGlEsVersion keeps the major version in its high 16 bits, so 0x20000 means ES 2.0 or
      // newer.
      if (am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000) {
         // This must come before setRenderer, which starts the GL thread.
         glView.setEGLContextClientVersion(2);
         renderer = new GlInfoRenderer(this);
      }
      else
         renderer = new GlUnsupportedRenderer(this);
      glView.setRenderer(renderer);
      return v;
   }

   @Override
   public void onResume() {
      super.onResume();
      glView.onResume();
   }

   @Override
   public void onPause() {
      glView.onPause();
      super.onPause();
   }

   /** Called from the GL thread: shows infoText on the UI thread. */
   public void showInfo() {
      // The text is copied into a final local, so the posted update shows infoText as it was when
      // showInfo ran.
      final String text = infoText;
      infoView.post(() -> infoView.setText(text));
   }
}
