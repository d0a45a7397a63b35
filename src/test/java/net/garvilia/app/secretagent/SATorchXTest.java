/*
 * Exercises the camera2 torch screen against shadowed cameras: picking the back camera with a
 * flash, switching the torch on and off, closing a camera switched off before its session is
 * ready, state across recreation, disconnect and camera-limit errors, SOS blink timing, and the
 * toast-and-finish path when no camera fits. start() registers three cameras, sets up the
 * activity, taps the button once and drains the main looper, so each test begins with the torch
 * on. The nested shadow supplies the calling thread's looper when no handler is given, so session
 * callbacks run when the test drains the main looper.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SATorchXTest.ShadowCameraDevice.class)
public class SATorchXTest {

    /** Robolectric's shadow posts to a null handler; the platform uses the calling thread's looper. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class ShadowCameraDevice extends ShadowCameraDeviceImpl {
        @Override
        @Implementation
        protected void createCaptureSession(List<Surface> out, CameraCaptureSession.StateCallback cb, Handler h)
                throws android.hardware.camera2.CameraAccessException {
            // A given handler is passed on as is; otherwise the calling thread's looper is used,
            // here the main looper that the tests drain.
            super.createCaptureSession(out, cb, h != null ? h : new Handler(Looper.myLooper()));
        }
    }

    /** A front camera with a flash, a back one without, and camera "2" at the back. */
    private static ActivityController<SATorchX> start(boolean backFlash) {
        ActivityController<SATorchX> controller = Robolectric.buildActivity(SATorchX.class);
        CameraManager manager = (CameraManager) controller.get().getSystemService(Context.CAMERA_SERVICE);
        // Pairs of {back-facing, has flash}: camera 0 front with a flash, 1 back without, 2 back
        // with a flash only when backFlash is true.
        boolean[][] cams = {{false, true}, {true, false}, {true, backFlash}};
        for (int i = 0; i < cams.length; i++) {
            CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(cc).set(CameraCharacteristics.LENS_FACING,
                    cams[i][0] ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT);
            shadowOf(cc).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, cams[i][1]);
            // Each camera gets a stream configuration map with one 320×240 output size.
            shadowOf(cc).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                    StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(320, 240)).build());
            // Camera ids are the indexes as strings, "0" to "2".
            shadowOf(manager).addCamera("" + i, cc);
        }
        controller.setup();
        controller.get().btnCam.performClick();
        // Runs the open and session callbacks posted to the main looper, so the torch is fully on
        // when start() returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Integer flashMode(SATorchX activity) {
        // Null when the builder has no flash mode set.
        return activity.mPreviewBuilder.get(CaptureRequest.FLASH_MODE);
    }

    @Test
    public void buttonLightsTheBackCameraWithAFlashAndClosesIt() {
        ActivityController<SATorchX> controller = start(true);
        SATorchX activity = controller.get();
        // With backFlash true, "2" is the only back camera with a flash.
        assertEquals("2", activity.mCamera.getId());
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) flashMode(activity));
        assertTrue(activity.mSession != null);

        activity.btnCam.performClick();
        // Switching off clears mCamera at once, before any looper task runs.
        assertNull(activity.mCamera);

        // Switched off before its session is configured, the camera is closed all the same.
        activity.btnCam.performClick();
        // runOneTask advances one posted task at a time, so the loop stops as soon as the open
        // callback sets mCamera, before the session is configured.
        while (activity.mCamera == null)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertNull(activity.mSession);
        CameraDevice camera = activity.mCamera;
        activity.btnCam.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The camera opened just above must end up closed even though its session never came up.
        assertClosed(camera);
        assertNull(activity.mSession);

        // Recreated with the torch on, the button shows it on, and a tap closes the one camera.
        activity.btnCam.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        // The recreated activity reads the torch as on and selects the button.
        assertTrue(activity.btnCam.isSelected());
        camera = activity.mCamera;
        activity.btnCam.performClick();
        assertClosed(camera);
        // The tap closes the camera opened by the recreated activity and clears the field.
        assertNull(activity.mCamera);

        // A failed camera is closed; with none of ours open, too many cameras is not retried.
        activity.btnCam.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        camera = activity.mCamera;
        // triggerDisconnect reports the open camera as disconnected; the activity's handling
        // closes it.
        shadowOf(manager(activity)).triggerDisconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertClosed(camera);
        activity.btnCam.performClick();
        activity.new CameraStateCallback().onError(camera, CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE);
        shadowOf(Looper.getMainLooper()).idle();
        // No retry follows ERROR_MAX_CAMERAS_IN_USE, so mCamera stays null after the looper
        // drains.
        assertNull(activity.mCamera);
        controller.pause();
    }

    private static CameraManager manager(SATorchX activity) {
        return (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
    }

    private static void assertClosed(CameraDevice camera) {
        // A closed CameraDevice throws IllegalStateException when asked for a request.
        assertThrows(IllegalStateException.class, () -> camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
    }

    @Test
    public void sosModeBlinksThePattern() throws InterruptedException {
        ActivityController<SATorchX> controller = start(true);
        SATorchX activity = controller.get();
        activity.btnSos.performClick();

        // Polled times at which the flash changes: 3 dots, then a dash
        List<Long> changes = new ArrayList<>();
        long start = System.currentTimeMillis();
        Integer last = flashMode(activity);
        // The blinking runs in real time, so flashMode is polled every 10 ms until 8 changes are
        // seen or 8 s pass.
        while (changes.size() < 8 && System.currentTimeMillis() - start < 8000) {
            Integer now = flashMode(activity);
            if (!now.equals(last))
                changes.add(System.currentTimeMillis());
            last = now;
            Thread.sleep(10);
        }
        // Leaving SOS while a slot is dark lights the torch again.
        while (flashMode(activity) != CaptureRequest.FLASH_MODE_OFF && System.currentTimeMillis() - start < 10000)
            Thread.sleep(10);
        activity.btnSos.performClick();
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) flashMode(activity));
        controller.pause();
        assertEquals(8, changes.size());
        // Gaps are rounded to whole 500 ms slots to absorb timing jitter; the first change comes
        // one slot after SOS starts.
        assertEquals(1, Math.round((changes.get(0) - start) / 500.0));
        // Slots between successive changes; a gap of 980 ms rounds to 2, the one long slot in the
        // pattern.
        long[] slots = {1, 1, 1, 1, 1, 2, 1};
        for (int i = 0; i < slots.length; i++)
            assertEquals("run " + i, slots[i], Math.round((changes.get(i + 1) - changes.get(i)) / 500.0));
    }

    @Test
    public void noBackCameraWithAFlashToastsAndFinishes() {
        ActivityController<SATorchX> controller = start(false);
        SATorchX activity = controller.get();
        // With backFlash false no back camera has a flash: 0 faces front, 1 and 2 lack one.
        assertEquals(activity.getString(R.string.sa_no_torch), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        controller.pause();
    }
}
