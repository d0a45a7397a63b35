/*
 * Registers a front camera "0" and a back camera "1" on the CameraManager shadow and grants the
 * camera permission. It then opens SAIRCam2 from menu position 3. Once the screen has resumed it
 * must have opened the back camera and a capture session, and after pause its camera and reader
 * fields must be null again.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class SAIRCam2Test {

    /**
     * Builds characteristics with only LENS_FACING set, which is all the camera choice is tested
     * on.
     */
    private static CameraCharacteristics facing(int lensFacing) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, lensFacing);
        return c;
    }

    @Test
    public void opensTheBackCameraOnResumeAndClosesItOnPause() {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", facing(CameraCharacteristics.LENS_FACING_FRONT));
        shadowOf(cameras).addCamera("1", facing(CameraCharacteristics.LENS_FACING_BACK));
        // The permission is granted before the screen starts, so it is in place when the camera
        // opens during setup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        SAActivity menu = Robolectric.setupActivity(SAActivity.class);
        menu.openTool(3);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(SAIRCam2.class.getName(), intent.getComponent().getClassName());
        ActivityController<SAIRCam2> controller = Robolectric.buildActivity(SAIRCam2.class, intent).setup();
        // Idling runs the camera open and session callbacks, which arrive asynchronously.
        shadowOf(Looper.getMainLooper()).idle();
        SAIRCam2 activity = controller.get();
        // Id "1" shows the back camera was chosen even though the front one was registered first.
        assertEquals("1", activity.camera.getId());
        assertNotNull(activity.session);

        controller.pause();
        assertNull(activity.camera);
        assertNull(activity.reader);
    }
}
