/*
 * Checks the legacy Camera torch screen: it keeps the screen on, has camera 0 previewing after
 * setup, switches the flash between torch and off with the button's selected state, and releases
 * the camera on pause.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class SATorchTest {

    @Test
    public void buttonSetsAndClearsTorchModeAndPauseReleasesTheCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registered before setup, so the activity finds a back-facing camera at index 0.
        ShadowCamera.addCameraInfo(0, info);
        ActivityController<SATorch> controller = Robolectric.buildActivity(SATorch.class).setup();
        SATorch activity = controller.get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        Camera camera = activity.mCamera;
        assertTrue(shadowOf(camera).isPreviewing());

        activity.btnCam.performClick();
        assertTrue(activity.btnCam.isSelected());
        // Each click flips both the button's selected state and the camera's flash mode.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        activity.btnCam.performClick();
        assertFalse(activity.btnCam.isSelected());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        controller.pause();
        // pause must release the camera it opened.
        assertTrue(shadowOf(camera).isReleased());
    }
}
