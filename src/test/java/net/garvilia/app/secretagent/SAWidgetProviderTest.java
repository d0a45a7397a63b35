/*
 * Builds the home-screen widget through the shadow widget manager, clicks each button and reads
 * which activity the click starts. The first test runs with no camera and no microphone; the
 * second adds a back camera and the microphone feature, then a torch flash mode and the flash
 * feature, to show which torch screen and which optional actions bind. opened() returns null when
 * a click starts nothing.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class SAWidgetProviderTest {

    /**
     * Widget clicks start activities through the application, so its shadow is where they are
     * read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private String opened(View widget, int buttonId) {
        widget.findViewById(buttonId).performClick();
        // Pops the next started activity, so each call sees only its own click.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    private View createWidget() {
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
        // Each call creates a new widget instance, so changes to camera or features show only in a
        // widget built after them.
        return manager.getViewFor(manager.createWidget(SAWidgetProvider.class, R.layout.sa_widget));
    }

    @Test
    public void eachButtonOpensItsScreen() {
        View widget = createWidget();
        assertEquals(SAIRCam2.class.getName(), opened(widget, R.id.widIR));
        assertEquals(SADiagNew.class.getName(), opened(widget, R.id.widdiag));
        assertEquals(SALocationNew.class.getName(), opened(widget, R.id.widloc));
        assertEquals(SAAudio.class.getName(), opened(widget, R.id.widaudio));
        assertEquals(SASensorsNew.class.getName(), opened(widget, R.id.widsens));
        // No camera and no microphone: the camera2 torch, and no compass or spectrum action.
        assertEquals(SATorchX.class.getName(), opened(widget, R.id.widtorch));
        // Without the camera and microphone these buttons start nothing.
        assertEquals(null, opened(widget, R.id.widcompass));
        assertEquals(null, opened(widget, R.id.widspect));
    }

    @Test
    public void torchFollowsTheFlashRule() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        View widget = createWidget();
        // A camera without a torch mode: still the camera2 torch; the compass and spectrum bind.
        assertEquals(SATorchX.class.getName(), opened(widget, R.id.widtorch));
        assertEquals(SASImage.class.getName(), opened(widget, R.id.widcompass));
        assertEquals(SASpectrum.class.getName(), opened(widget, R.id.widspect));

        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        // Puts torch among camera 0's supported flash modes and writes the parameters back before
        // releasing the camera.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        camera.release();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // With the torch mode and the flash feature in place, a newly built widget binds SATorch
        // instead of SATorchX.
        assertEquals(SATorch.class.getName(), opened(createWidget(), R.id.widtorch));
    }
}
