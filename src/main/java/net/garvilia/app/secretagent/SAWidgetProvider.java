package net.garvilia.app.secretagent;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.ChecksSdkIntAtLeast;

import java.util.List;

public class SAWidgetProvider extends AppWidgetProvider {

    /**
     * Determines if the device is running O or later
     *
     * @return true if on Android O or later, false otherwise
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.O)
    public final boolean isOreoOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    public Camera openCamera() {
        Camera cam = null;
        // Index -1 means no camera. The loop keeps the last index of each facing.
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();

        // Find a back and a front camera if any
        int back = -1;
        int fran = -1;
        for (int i = 0; i < numberOfCameras; ++i) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                fran = i;
            else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                back = i;
        }
        // A back camera is preferred; a front one is used only if there is no back camera.
        cameraId = back;
        // If no back camera returned but we have a front then use it
        if (cameraId < 0) {
            if (fran >= 0)
                cameraId = fran;
            else
                return null;
        }

        // Check if we actually have a cam at the index
        try {
            // Opening can fail when the camera is busy. That failure is treated as "no camera" and
            // null is returned.
            cam = Camera.open(cameraId);
        } catch (Exception e) {
        }
        return cam;
    }

    public PendingIntent getActivityIntent(Context context, Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From API 31 a PendingIntent must declare its mutability. Request code 0 is the same
            // for every button, so the target Intent is what tells the buttons apart.
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        else{
            return PendingIntent.getActivity(context, 0, intent, 0);
        }
    }

    public boolean hasCamera() {
        boolean front = false, back = false;

        int numberOfCameras = Camera.getNumberOfCameras();

        Camera.CameraInfo info = new Camera.CameraInfo();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                front = true;
            else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                back = true;
        }
        return (front || back);
    }

    public boolean hasTorch() {
        // Opens and releases a real camera on every widget update just to read the supported flash
        // modes.
        Camera cam = openCamera();
        if (cam == null)
            return false;
        Camera.Parameters par = cam.getParameters();
        List<String> modesSup = par.getSupportedFlashModes();
        // A null list means the camera has no flash control. The camera is released on both paths.
        if (modesSup == null) {
            cam.release();
            return false;
        }
        cam.release();
        return modesSup.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /** The torch screen for this device; the main menu's torch follows the same rule. */
    public Class<?> torchActivity(Context context) {
        // A device with a flash and a legacy-API torch uses the legacy screen. Otherwise the
        // choice falls back on API level.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && hasCamera() && hasTorch())
            return SATorch.class;
        // On Android 26 or later use the camera2 torch, otherwise the alternative torch
        return isOreoOrLater() ? SATorchX.class : SAAltTorch.class;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SAActivity.loadFont(context);
        // Updates every instance of this provider, not only the ids passed in, so all widgets get
        // the same bindings.
        for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(context, SAWidgetProvider.class))) {
            // Define our view with our layout xml
            RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.sa_widget);
            // Create on click pending intent
            Intent it = new Intent(context, SAWidgetProvider.class);
            it.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            it.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            // Attach the activity intents to the widget buttons
            widget.setOnClickPendingIntent(R.id.widIR, getActivityIntent(context, new Intent(context, SAIRCam2.class)));
            widget.setOnClickPendingIntent(R.id.widdiag, getActivityIntent(context, new Intent(context, SADiagNew.class)));
            widget.setOnClickPendingIntent(R.id.widloc, getActivityIntent(context, new Intent(context, SALocationNew.class)));
            widget.setOnClickPendingIntent(R.id.widtorch, getActivityIntent(context, new Intent(context, torchActivity(context))));
            Intent activityIntent = new Intent(context, SASImage.class);
            PendingIntent sasimage = getActivityIntent(context, activityIntent);
            // The compass button is bound only if a camera exists; otherwise it has no click
            // action.
            if (hasCamera()) {
                widget.setOnClickPendingIntent(R.id.widcompass, sasimage);
            }
            widget.setOnClickPendingIntent(R.id.widaudio, getActivityIntent(context, new Intent(context, SAAudio.class)));
            widget.setOnClickPendingIntent(R.id.widsens, getActivityIntent(context, new Intent(context, SASensorsNew.class)));
            Intent intent = new Intent(context, SASpectrum.class);
            PendingIntent pendingSpectrum = getActivityIntent(context, intent);
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE))
                widget.setOnClickPendingIntent(R.id.widspect, pendingSpectrum);
            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(id, widget);
        }
    } // onUpdate

} // class SAWidgetProvider
