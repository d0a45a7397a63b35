package net.garvilia.app.secretagent;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;

import consent.ConsentChecker;

public class SATorchX extends AppCompatActivity {
    private static final int SOS_PERIOD = 500;

    public CameraManager mCameraManager;
    public CameraCaptureSession mSession;
    public CaptureRequest.Builder mPreviewBuilder;
    public CameraDevice mCamera;
    public Surface mSurface;
    public SurfaceTexture mSurfaceTexture;

    public class SosBlinker extends Thread {
        // true means On, false means off
        // Pattern: 3 * dots + 3 * dashes + 3 * dots + gap
        public boolean[] sosPattern = {true, false, true, false, true, false, true,
                           true, false, true, true, false, true, true, false, true, false, true, false,
                           true, false, false, false
                         };
        /**
         * Each slot lasts this many milliseconds. A dash is encoded as two consecutive true slots,
         * not a longer step.
         */
        public int step = SOS_PERIOD;     // this is equal to one dot, a dash is twice this
        public long cnt = 0;
        public boolean restart = true;

        // We need a way to stop this thread, even if it is asleep
        public volatile boolean do_stop = false;
        // We need a way to tell our caller that we are dead
        public volatile boolean do_run = true;

        /**
         * Blocks the caller until run() has finished. It is called from onPause on the UI thread
         * and spins until do_run is false.
         */
        public void requestStop() {
            // Ask the thread to stop.
            this.do_stop = true;
            // Wake that thread as necessary, in a loop.
            while (this.do_run) {
                // wake the thread, then give it time to exit.  The call to interrupt()
                // can cause InterruptedException to be thrown on a two conditions:
                // 1) When sleeping inside sleep() or 2) when blocking in wait() on lock object
                // We guarantee that case (2) never occurs because there is no
                // locking - so the only case to worry about is the one above.
                this.interrupt();
                // Give the loop a chance to die: hint that we should pass control to someone else.
                Thread.yield();
            }
        }

        public void run() {
            while (!do_stop) {
                long t1 = System.currentTimeMillis();
                try {
                    // Sleep is short compared with the step so the blink stays close to the slot
                    // edges. An interrupt only cuts the wait short; the loop still measures the
                    // real elapsed time.
                    Thread.sleep(100);          // Wait 100ms for the next check
                } catch (InterruptedException e) { }
                long t2 = System.currentTimeMillis();
                // Position in the pattern before and after this tick. Both use the same step, so a
                // slot index only changes when at least one full period has passed since the last
                // boundary.
                long old_pos = cnt / step;
                cnt += (t2 - t1);
                // Wrap at the full pattern length so the index stays in 0..length-1. With 23 slots
                // and a 500 ms step the cycle is 11500 ms, after which the pattern repeats.
                cnt %= sosPattern.length * step;
                long new_pos = cnt / step;
                // On restart the first slot is applied at once instead of waiting for the next
                // boundary. The flag is cleared only when SOS and torch are both on, so a restart
                // set while the torch is off waits for it.
                if (restart && SATorchX.this.sosMode && SATorchX.this.torchOn) {
                    SATorchX.this.applyTorchMode(sosPattern[0]);
                    restart = false;
                } else if (new_pos != old_pos && SATorchX.this.sosMode && SATorchX.this.torchOn)
                    SATorchX.this.applyTorchMode(sosPattern[(int)(new_pos)]);

            }
            // Cleared last, after the loop exits, so requestStop() only returns once run() has
            // stopped touching the activity's fields.
            do_run = false;
        }
    };

    public class CameraStateCallback extends CameraDevice.StateCallback {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // Set before anything else in onOpened, so closeCamera() can release the device even
            // if building the request below throws.
            mCamera = cameraDevice;   // closeCamera() closes this later on
            try{
                mPreviewBuilder = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE,CaptureRequest.CONTROL_AE_MODE_ON);
                // The capture request itself turns the flash to torch. The output surface only
                // exists because a session needs at least one target.
                mPreviewBuilder.set(CaptureRequest.FLASH_MODE,CaptureRequest.FLASH_MODE_TORCH);  // Just turn on the damned thing!

                List<Surface> surfList = new ArrayList<>();
                // A texture that no view reads from. The camera needs a target surface, and
                // nothing consumes the frames.
                mSurfaceTexture = new SurfaceTexture(1);
                // The smallest size keeps the unused buffers cheap.
                Size previewSize = chooseOutputSize(mCamera.getId());
                mSurfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

                mSurface = new Surface(mSurfaceTexture);
                surfList.add(mSurface);
                mPreviewBuilder.addTarget(mSurface);
                cameraDevice.createCaptureSession(surfList, new SessionStateCallback(), null);
            }catch (CameraAccessException e){
                e.printStackTrace();
                Log.e("CAMERR","Error opening2");
                showToast (getString(R.string.sa_no_torch));
                finish();
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            cameraDevice.close();
        }

        @Override
        public void onError(CameraDevice cam, int error) {
            Log.e("CAMERR","Error onerror");
            cam.close();
            // Too many cameras open: close the one of ours that is open and try again once
            if (error == CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE && mCamera != null) {
                closeCamera();
                openFlashCamera();
            }
        }

    }


    public class SessionStateCallback extends CameraCaptureSession.StateCallback {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            // Switched off while the session was being configured: its camera is closed already.
            if (session.getDevice() != mCamera) {
                session.close();
                return;
            }
            mSession = session;
            try{
                // The repeating request keeps the torch lit. A single capture would only flash it
                // for one frame.
                mSession.setRepeatingRequest(mPreviewBuilder.build(),null,null);
            }catch (CameraAccessException e){
                e.printStackTrace();
                Log.e("CAMERR","Error with session");
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            Log.e("CAMERR","Error configuring");
       }
    }

    public ImageButton btnCam = null;
    public ImageButton btnSos = null;
    public boolean torchOn = false;
    public boolean sosMode = false;
    public TextView textView = null;
    public SosBlinker sosTh = null;

    // for the adds
    public FrameLayout adContainerView;
    public AdView adView;

    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner API takes its width in dp, so pixels are divided by density. For
        // example, 1080 px at density 3.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // show toast from a thread
    private void showToast(final String tstMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SATorchX.this, tstMessage, Toast.LENGTH_SHORT).show();
            }
        } // Runnable
        ); // runInThread
    } // showToast

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.satorchxlay);

        ViewCompat.setOnApplyWindowInsetsListener((RelativeLayout) findViewById(R.id.satorchx_container), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                    | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        // Locate the view that will hold the ad for automatic loading.
        adContainerView = findViewById(R.id.adViewContainer);

        adView = new AdView(this);
        adView.setAdSize(createAdSize());
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // We now need to add the AdView to the AdContainer
        adContainerView.addView(adView);

        // The screen will not turn off automatically

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
               WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SAActivity.loadFont(this);

        textView  = findViewById(R.id.apps_text_dummy2);
        textView.setTypeface(SAActivity.fontTypeface);

       // Set correct orientation
        Display display = getWindowManager().getDefaultDisplay();
        // display size in pixels
        // noinspection deprecation
        int width = display.getWidth();
        // noinspection deprecation
        int height = display.getHeight();
        // Locks to whichever orientation the display had on entry, so rotating the device does not
        // recreate the activity while it is in use.
        if (width >= height)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        btnCam = findViewById(R.id.imageButtonFlashT);
        btnCam.setSelected(false);
        btnCam.setOnClickListener(new android.view.View.OnClickListener()
        {
           public void onClick(View view)
           {
              if(btnCam.isSelected()) {
                 btnCam.setSelected(false);
                 closeCamera();
                 torchOn = false;
              } else {
                 // sosTh is created in onResume, so it exists whenever a click can happen.
                 // Resetting the counter starts SOS from the first dot.
                 if (sosMode) {   // If we're in the SOS mode then start over
                     sosTh.cnt = 0;
                     sosTh.restart = true;
                 }
                 openFlashCamera();
                 btnCam.setSelected(true);
                 torchOn = true;
              }
           }
        });

        btnSos = findViewById(R.id.imageButtonFlashT2);
        btnSos.setSelected(false);
        btnSos.setOnClickListener(new android.view.View.OnClickListener()
        {
           public void onClick(View view)
           {
              sosMode = !sosMode;
              if (sosMode) {
                  sosTh.cnt = 0;
                  sosTh.restart = true;
                  textView.setText (getString(R.string.storch_sos));
              } else {
                  textView.setText (getString(R.string.storch_def));
                  applyTorchMode(true);   // the last SOS slot may have left the torch dark
              }
           }
        });

        // Only the flags are restored here. The camera is opened in onResume if torchOn is true.
        if (savedInstanceState == null) {
           sosMode = false;
           torchOn = false;
        } else {
           // Retrieve the saved state
           sosMode = savedInstanceState.getBoolean("SASOSMode", false);
           if (sosMode) {
               textView.setText (getString(R.string.storch_sos));
           } else {
               textView.setText (getString(R.string.storch_def));
           }
           torchOn = savedInstanceState.getBoolean("SATorchMode",false);
           btnCam.setSelected(torchOn);
        }
    }    // onCreate

    /**
     * Called from the blinker thread. It does nothing until the session has been configured, so
     * blinks before then are dropped. Synchronized with closeCamera(), so the session cannot be
     * closed between the check and its use.
     */
    public synchronized void applyTorchMode(boolean mode) {
        // All three are needed. mSession is set last, in onConfigured, so this also waits for the
        // session to be ready.
        if (mSession != null && mCamera != null && mPreviewBuilder != null) {
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            if (mode)
                mPreviewBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            else
                mPreviewBuilder.set(CaptureRequest.FLASH_MODE,CaptureRequest.FLASH_MODE_OFF);

            try {
                mSession.setRepeatingRequest(mPreviewBuilder.build(), null, null);
            } catch (CameraAccessException e) {
            }
        }
    }

    public void loadAdIfConsented() {
        // Consent aspect start
        // Check if user consent allows ads.
        ConsentChecker consentLoader = ConsentChecker.getInstance(this);
        if (consentLoader.canRequestAds())
            loadAd();
        // Consent aspect end
    }

    // Here we fill the ad(s)
    public void loadAd() {
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("36154C2CAC9C785E1485D127DBA2AE42");
        testDeviceIds.add("CB8D3DD96D278A77B37FFD5C2B371E54");
        testDeviceIds.add("36154C2CAC9C785E1485D127DBA2AE42");
        testDeviceIds.add("C310FE0D17E8D1089DA4689CA07B0449");
        testDeviceIds.add("7ABEDADF09E7664682BDEA02B8C85193");
        testDeviceIds.add("3C85FE22A5BDEC49EDA8D0A94047B3F1");
        testDeviceIds.add("B758CF3AD9BD971106974C3273D1CD8A");

        RequestConfiguration configuration =
                MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        // Create an ad request. Check your logcat output for the hashed device ID
        // to get test ads on a physical device, e.g.,
        // "Use RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("ABCDE"))
        // to get test ads on this device."
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    } // loadAd

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy the AdView.
        if (adView != null)
            adView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called when the current activity is being paused and the previous activity is being resumed
        if (adView != null) adView.pause();

        // Stopped before the camera is closed so the thread cannot issue a request on a closed
        // session. A new thread is created in onResume.
        sosTh.requestStop();        // Make sure this thread doesn't access the class variables anymore
        sosTh = null;
        // closeCamera() does nothing when no camera is open, so this check only skips the call.
        if (torchOn)  // the camera is only open while the torch is on
            closeCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called when the activity will start interacting with the user.
        if (adView != null) {
            adView.resume();

            // Consent aspect start
            loadAdIfConsented();
            // Consent aspect end
        }
        if (torchOn) {
            openFlashCamera();
        }
        // A fresh thread each time, because a finished Thread cannot be started again.
        sosTh = new SosBlinker();
        sosTh.start();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the user's current state
        savedInstanceState.putBoolean("SATorchMode", torchOn);
        savedInstanceState.putBoolean("SASOSMode", sosMode);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Turn off the camera. Closing the camera session automatically turns off the flash
    public final synchronized void closeCamera() {
        // The session is closed only if it was configured; the camera is closed either way, then
        // the surface the session drew to.
        if (mCamera != null) {
            if (mSession!=null) {
                mSession.close();
                mSession = null;
            }
            mCamera.close();
            mCamera = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurfaceTexture.release();
            mSurface = null;
        }
    }

    // Get the smallest output size
    public final Size chooseOutputSize(String cameraId) throws CameraAccessException {
        CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(cameraId);
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] outputSizes = map.getOutputSizes(SurfaceTexture.class);
        if (outputSizes == null || outputSizes.length == 0) {
            throw new IllegalStateException("Camera "+cameraId+"doesn't support any outputSize.");
        }
        Size chosen = outputSizes[0];
        for (Size s : outputSizes) {
            // Keeps any size no larger in both dimensions. If two sizes cannot be compared (wider
            // but shorter), the result depends on the order of the list.
            if (chosen.getWidth() >= s.getWidth() && chosen.getHeight() >= s.getHeight()) {
                chosen = s;
            }
        }
        return chosen;
    }

    // Open the back camera that has a flash
    public final void openFlashCamera() {
        mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try{
            String idBack = "";
            // Takes the first back-facing camera that has a flash. Front cameras and cameras
            // without a flash are never used.
            for(String id : mCameraManager.getCameraIdList()){
                CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(id);
                int cOrientation = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                boolean flashLed = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if(flashLed && cOrientation == CameraCharacteristics.LENS_FACING_BACK){
                    idBack = id;
                    break;
                }
            }
            // No suitable camera closes the activity. The toast is posted to the UI thread before
            // finish().
            if (idBack.isEmpty()) {
                showToast (getString(R.string.sa_no_torch));
                finish();
                return;
            }
            mCameraManager.openCamera(idBack,new CameraStateCallback(), null);
        }catch(CameraAccessException e){
           showToast (getString(R.string.sa_no_torch));
           finish();
        }
        catch(Exception e){
           showToast (getString(R.string.sa_no_torch));
           finish();
        }
    }
}
