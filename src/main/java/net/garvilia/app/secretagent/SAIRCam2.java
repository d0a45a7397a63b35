/*
 * Opens the first back-facing camera while the activity is resumed and streams 640x480 YUV frames
 * into an ImageReader. On a separate frame thread, each frame's Y plane becomes a grey bitmap that
 * is handed to the surface view. Camera and session callbacks run on the main thread and build the
 * chain in order: reader, device, session, repeating request. closeCamera tears the chain down,
 * and the catch blocks along the way all end there.
 */
package net.garvilia.app.secretagent;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.nio.ByteBuffer;
import java.util.Collections;

/**
 * The IR camera: the back camera's live picture as grey luminance, drawn by a SAIRSurfaceView.
 */
public class SAIRCam2 extends AppCompatActivity {

    public static final int FRAME_WIDTH = 640;
    public static final int FRAME_HEIGHT = 480;

    public SAIRSurfaceView irView;
    public CameraManager cameraManager;
    public CameraDevice camera = null;
    public CameraCaptureSession session = null;
    public ImageReader reader = null;
    /** The frames are read and turned into pictures on this thread. */
    public HandlerThread frameThread = null;
    /** The camera and session callbacks run on the main thread. */
    public Handler cameraHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sairlay);
        irView = (SAIRSurfaceView) findViewById(R.id.irview);
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        cameraHandler = new Handler(getMainLooper());
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        closeCamera();
        super.onPause();
    }

    /** The id of the first camera that faces back, or null. */
    public String backCameraId() throws CameraAccessException {
        for (String id : cameraManager.getCameraIdList()) {
            Integer facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK)
                return id;
        }
        return null;
    }

    public void openCamera() {
        // Without camera permission nothing is opened; the main menu is where that permission is
        // requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            return;
        try {
            String id = backCameraId();
            // With no back camera nothing is started, so a later closeCamera finds only null
            // fields.
            if (id == null)
                return;
            frameThread = new HandlerThread("IRFrames");
            frameThread.start();
            // The reader holds at most two images at once, so showFrame must close each image it
            // acquires or delivery stops.
            reader = ImageReader.newInstance(FRAME_WIDTH, FRAME_HEIGHT, ImageFormat.YUV_420_888, 2);
            // Frames are delivered on the frame thread, which keeps the bitmap conversion off the
            // main thread.
            reader.setOnImageAvailableListener(this::showFrame, new Handler(frameThread.getLooper()));
            cameraManager.openCamera(id, cameraCallback, cameraHandler);
        } catch (CameraAccessException e) {
            closeCamera();
        }
    }

    public void closeCamera() {
        // Each step checks for null and then clears its field, so a second call, or a call after a
        // partial open, does nothing more.
        if (session != null) {
            session.close();
            session = null;
        }
        if (camera != null) {
            camera.close();
            camera = null;
        }
        if (frameThread != null) {
            // The frame thread ends before the reader closes, so no frame is read from a closed reader.
            frameThread.quitSafely();
            try {
                frameThread.join();
            } catch (InterruptedException e) {
            }
            frameThread = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    public CameraDevice.StateCallback cameraCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice device) {
            // Closed meanwhile by onPause: the camera is not kept.
            if (reader == null) {
                device.close();
                return;
            }
            camera = device;
            try {
                // The reader's surface is the only output, so every captured frame goes to
                // showFrame.
                camera.createCaptureSession(Collections.singletonList(reader.getSurface()), sessionCallback, cameraHandler);
            } catch (CameraAccessException e) {
                closeCamera();
            }
        }

        @Override
        public void onDisconnected(CameraDevice device) {
            device.close();
            // Clearing camera makes a later onConfigured drop its session.
            camera = null;
        }

        @Override
        public void onError(CameraDevice device, int error) {
            device.close();
            camera = null;
        }
    };

    public CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession s) {
            // The device was lost or closed before the session finished configuring, so no request
            // is sent.
            if (camera == null)
                return;
            session = s;
            try {
                CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                request.addTarget(reader.getSurface());
                // A repeating preview request keeps frames coming until the session closes; the
                // listener and handler are null because no per-capture results are used.
                session.setRepeatingRequest(request.build(), null, null);
            } catch (CameraAccessException e) {
                closeCamera();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession s) {
        }
    };

    /** Hands the latest frame to the view as a grey picture of its luminance (the Y plane). */
    public void showFrame(ImageReader r) {
        // Takes the newest image and drops older ones, so slow conversion skips frames instead of
        // falling behind; the result is null when no image is waiting.
        Image image = r.acquireLatestImage();
        if (image == null)
            return;
        Image.Plane plane = image.getPlanes()[0];
        irView.setFrame(lumaBitmap(plane.getBuffer(), image.getWidth(), image.getHeight(),
                plane.getRowStride(), plane.getPixelStride()));
        image.close();
    }

    /**
     * Strides are used because rows may be padded and pixels spaced apart: with rowStride 640 and
     * pixelStride 1, row 2, column 3 reads byte 1283.
     */
    public static Bitmap lumaBitmap(ByteBuffer y, int width, int height, int rowStride, int pixelStride) {
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++)
            for (int col = 0; col < width; col++) {
                int v = y.get(row * rowStride + col * pixelStride) & 0xFF;
                // The luma byte goes into red, green and blue at full alpha; for example 0x80
                // becomes 0xFF808080.
                pixels[row * width + col] = 0xFF000000 | (v << 16) | (v << 8) | v;
            }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
