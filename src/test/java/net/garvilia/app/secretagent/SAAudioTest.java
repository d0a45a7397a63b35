/*
 * Tests SAAudio against a real SAAudioServiceV2 instance that Robolectric hands out for any bind
 * to that component. Before each click of the start button, the test sets by hand the list of
 * running services that ActivityManager reports. The start button toggles between starting and
 * binding the service and stopping it, and the test checks the button state, status text and the
 * service's client count after each click, including after the screen is destroyed mid-recording.
 * A second test posts a status message straight to the screen's reply messenger and checks the
 * time and size formatting.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Message;
import android.text.format.Formatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SAAudioTest {

    @Test
    public void startButtonStartsAndBindsTheServiceThenStopsIt() {
        ShadowAudioRecord.setSource(new SAAudioServiceV2Test.Ramp());
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, SAAudioServiceV2.class);
        ServiceController<SAAudioServiceV2> service = Robolectric.buildService(SAAudioServiceV2.class).create();
        // Binding to this component returns the created service's binder, so the screen talks to
        // the same instance whose clients the test counts.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(null));

        SAActivity menu = Robolectric.setupActivity(SAActivity.class);
        // Menu position 5 is the "Audio" tile; its recorded intent then starts SAAudio.
        menu.openTool(5);
        ActivityController<SAAudio> controller =
                Robolectric.buildActivity(SAAudio.class, shadowOf(menu).getNextStartedActivity()).setup();
        SAAudio audio = controller.get();
        audio.startButton.performClick();
        assertEquals(name, shadowOf(app).getNextStartedService().getComponent());
        assertTrue(audio.startButton.isSelected());
        assertEquals(audio.getString(R.string.aud_recording), audio.statusText.getText().toString());
        // Idling delivers the bind callback and the registration message, after which the service
        // holds one client.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, service.get().clients.size());
        assertTrue(audio.recordSizeText.getText().toString().startsWith(audio.getString(R.string.aud_recsize)));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        // With the service listed as running, the next click takes the stopping path.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        audio.startButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(name, shadowOf(app).getNextStoppedService().getComponent());
        assertFalse(audio.startButton.isSelected());
        assertEquals(audio.getString(R.string.aud_stopped), audio.statusText.getText().toString());
        // Stopping also unregisters the screen, leaving the service with no clients.
        assertEquals(0, service.get().clients.size());

        // Destroyed while recording, e.g. on rotation: it unregisters and unbinds.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        audio.startButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, service.get().clients.size());
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, service.get().clients.size());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // ShadowAudioRecord's source is static, so clearing it keeps the ramp out of later tests.
        service.destroy();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void statusMessageUpdatesTimeAndSizeTexts() throws Exception {
        ActivityController<SAAudio> controller = Robolectric.buildActivity(SAAudio.class).setup();
        SAAudio audio = controller.get();
        // what 3, arg1 3725000 ms and arg2 2048 bytes: 3725 s is 1 h 2 min 5 s, shown as
        // "01:02:05".
        audio.replyMessenger.send(Message.obtain(null, 3, 3725000, 2048));
        shadowOf(getMainLooper()).idle();
        assertEquals("01:02:05", audio.timeText.getText().toString());
        // The size text is the recsize label, a space, then the system's formatted file size.
        assertEquals(audio.getString(R.string.aud_recsize) + " " + Formatter.formatFileSize(audio, 2048),
                audio.recordSizeText.getText().toString());
        controller.pause();
    }
}
