package net.garvilia.app.secretagent;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

/**
 * The torch for the legacy android.hardware.Camera API: one on/off button switches the flash of
 * the camera that SAWidgetProvider.openCamera() finds between torch and off.
 */
public class SATorch extends AppCompatActivity {

    public Camera mCamera = null;
    public SurfaceTexture mSurfaceTexture = null;
    public ImageButton btnCam = null;
    /**
     * Outlives the camera: onResume applies it again to the newly opened camera.
     */
    public boolean torchOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.satorchlay);

        // The screen will not turn off automatically
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
               WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        btnCam = findViewById(R.id.imageButtonFlashT);
        btnCam.setSelected(false);
        btnCam.setOnClickListener(new android.view.View.OnClickListener()
        {
           public void onClick(View view)
           {
              torchOn = !torchOn;
              btnCam.setSelected(torchOn);
              applyTorchMode(torchOn);
           }
        });
    }    // onCreate

    // Set the flash of the open camera to torch or off
    public void applyTorchMode(boolean mode) {
        // Without a camera a toggle only changes the button and the flag; onResume applies it
        // later.
        if (mCamera == null)
            return;
        Camera.Parameters par = mCamera.getParameters();
        par.setFlashMode(mode ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(par);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opened on every resume and released on every pause; null means no camera could be had
        // and the screen closes.
        mCamera = new SAWidgetProvider().openCamera();
        if (mCamera == null) {
            Toast.makeText(this, getString(R.string.sa_no_torch), Toast.LENGTH_SHORT).show();
            finish();
            // Nothing below may run without a camera.
            return;
        }
        // Some cameras light the torch only while a preview runs, and a preview needs a target.
        // Nothing reads the frames of this texture.
        mSurfaceTexture = new SurfaceTexture(1);
        try {
            mCamera.setPreviewTexture(mSurfaceTexture);
        } catch (IOException e) {
        }
        mCamera.startPreview();
        // Brings back the state the user chose before the pause.
        applyTorchMode(torchOn);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Release the camera so other apps can use it; releasing it also turns the flash off
        if (mCamera != null) {
            // The texture is released only after the camera, so the camera never holds a released
            // target.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }
}
