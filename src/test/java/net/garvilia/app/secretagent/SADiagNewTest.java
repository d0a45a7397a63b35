/*
 * Opens the diagnostics screen from menu position 0 and tests its two tabs. The first tab holds a
 * list that gains a row for each Wi-Fi scan result once a scan-results broadcast arrives. The
 * second tab holds a GlInfoDisplay fragment whose renderer depends on the GL ES version in the
 * device configuration. The GL test also runs a renderer callback on a separate thread and checks
 * that its text reaches the info view through the main looper.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.base.GlInfoRenderer;
import app.base.GlUnsupportedRenderer;
import gl.GlInfoDisplay;

@RunWith(RobolectricTestRunner.class)
public class SADiagNewTest {

    /** Opens the screen from menu position 0. */
    private SADiagNew open() {
        SAActivity menu = Robolectric.setupActivity(SAActivity.class);
        menu.openTool(0);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Confirms that menu position 0 targets SADiagNew, then builds the screen from that same
        // intent.
        assertEquals(SADiagNew.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SADiagNew.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void newScanResultsShowAsRows() {
        SADiagNew activity = open();
        // The list is diagcontainer's first child; it starts empty because no scan results are set
        // yet.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.diagcontainer)).getChildAt(0);
        assertEquals(0, list.getAdapter().getCount());

        ScanResult result = new ScanResult();
        result.SSID = "HomeNet";
        result.level = -48;
        result.frequency = 2437;
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(result));
        // The broadcast makes the screen read the results set on the WifiManager shadow; idling
        // the main looper delivers it.
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("HomeNet", text(row, R.id.wifititle));
        // Level and frequency are shown with " dBm" and " Mhz" appended, in exactly that spelling.
        assertEquals("-48 dBm", text(row, R.id.wifiartist));
        assertEquals("2437 Mhz", text(row, R.id.wifiduration));
    }

    @Test
    public void glTabChoosesRendererAndShowsItsInfo() throws Exception {
        SADiagNew activity = open();
        activity.tabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        GlInfoDisplay display = (GlInfoDisplay) activity.getSupportFragmentManager().findFragmentById(R.id.diagcontainer);
        // The default device configuration leads the tab to pick GlUnsupportedRenderer.
        assertTrue(display.renderer instanceof GlUnsupportedRenderer);

        // The renderer runs on the GL thread; showInfo hands the text to the UI thread.
        Thread gl = new Thread(() -> display.renderer.onSurfaceCreated(null, null));
        gl.start();
        // join makes sure the callback has posted its text before idling runs that post.
        gl.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The unsupported renderer's message ends with a newline.
        assertEquals("Only available in OpenGL ES 2.0!\n", display.infoView.getText().toString());

        ConfigurationInfo es2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means ES 2.0.
        es2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(es2);
        // Switching away and back builds a new fragment, which reads the changed configuration and
        // picks GlInfoRenderer.
        activity.tabHost.setCurrentTab(0);
        activity.tabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((GlInfoDisplay) activity.getSupportFragmentManager().findFragmentById(R.id.diagcontainer)).renderer
                instanceof GlInfoRenderer);
    }
}
