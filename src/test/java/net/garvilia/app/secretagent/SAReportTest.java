/*
 * Drives the report screen's five-entry list under Robolectric and checks what each tap starts:
 * the manual screen, two market links, an About dialog that starts nothing, and the privacy page
 * or the consent form. tap() clicks a list position and pops the next started intent, so each call
 * sees only the intent its own click produced. Consent set through the checker in a test is
 * cleared after it, so the next test starts without it.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import consent.ConsentChecker;

@RunWith(RobolectricTestRunner.class)
public class SAReportTest {

    /**
     * Returns null when the click started no activity, which is what the About and consent-form
     * cases assert.
     */
    private static Intent tap(SAReport activity, int position) {
        ListView list = activity.findViewById(R.id.mainListView);
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Descends through first children until the first child is a TextView; a branch without one
     * ends in an exception rather than a result.
     */
    private static String shownText(ViewGroup content) {
        while (!(content.getChildAt(0) instanceof TextView))
            content = (ViewGroup) content.getChildAt(0);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @After
    public void resetConsent() {
        // Clears the consent that privacyOpensThePageOrTheConsentForm sets through getInstance, so
        // a later test does not run with it.
        ConsentChecker.getInstance(null).setConsent(false, false);
    }

    @Test
    public void eachEntryOpensItsTarget() {
        SAReport activity = Robolectric.setupActivity(SAReport.class);
        assertEquals(5, activity.adapter.getCount());

        Intent manual = tap(activity, 0);
        assertEquals(SAManual.class.getName(), manual.getComponent().getClassName());
        SAManual manualScreen = Robolectric.buildActivity(SAManual.class, manual).setup().get();
        String text = shownText(manualScreen.findViewById(android.R.id.content));
        // The manual text must split into nine lines on newline.
        assertEquals(9, text.split("\n").length);
        assertTrue(text.contains("Compass"));

        assertEquals("market://details?id=net.examplemaker.app.secretagent", tap(activity, 1).getDataString());
        assertEquals("market://search?q=pub:ExampleMaker", tap(activity, 2).getDataString());

        // The About entry shows a dialog on this activity instead of starting one, so no intent is
        // recorded.
        assertNull(tap(activity, 3));
        assertTrue(activity.dialog.isShowing());
        assertEquals("SA Toolkit 1.0", shownText(activity.dialog.findViewById(android.R.id.content)));
        TextView title = activity.dialog.findViewById(android.R.id.title);
        assertEquals("About", title.getText().toString());
        assertTrue(title.isShown());
    }

    @Test
    public void privacyOpensThePageOrTheConsentForm() {
        SAReport activity = Robolectric.setupActivity(SAReport.class);
        // With no consent set, position 4 starts a plain view intent for the policy page.
        assertEquals("http://www.examplemaker.example/SAPolicies/privacyeng.html", tap(activity, 4).getDataString());

        // When privacy options are required the form is shown; after it the ad loads if consent allows.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        ConsentChecker.getInstance(activity).setConsent(true, true);
        assertNull(tap(activity, 4));
        // The request configuration was emptied just above, so 8 test device ids here show that
        // code reached after the form set them again.
        assertEquals(8, MobileAds.getRequestConfiguration().getTestDeviceIds().size());
    }
}
