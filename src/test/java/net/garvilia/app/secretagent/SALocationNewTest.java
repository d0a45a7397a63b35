/*
 * Opens the location screen from menu position 1 with every permission in SAActivity.PERMISSIONS
 * granted. It feeds simulated GPS fixes and GNSS status through the LocationManager shadow. Each
 * tab is then checked: coordinates, province and geo intents; satellite list rows; radar PRNs; and
 * earth-view points and overlay.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.satellite.GeoLocationFragment;
import app.satellite.SatelliteListAdapter;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SALocationNewTest {

    /**
     * Set by open, which each test calls first.
     */
    SALocationNew activity;

    private void open() { // from the menu, as the app does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SAActivity.PERMISSIONS);
        SAActivity menu = Robolectric.setupActivity(SAActivity.class);
        menu.openTool(1);
        activity = Robolectric.buildActivity(SALocationNew.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // simulateLocation delivers the fix to listeners registered on the screen's
        // LocationManager; idling then runs whatever they posted to the main thread.
        shadowOf(activity.locationManager).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void locationFixFillsCoordinatesAndGeoIntent() throws Exception {
        open();
        Address place = new Address(Locale.US);
        place.setLocality("Milan");
        place.setAdminArea("Lombardy");
        shadowOf(activity.geocoder).setFromLocation(Collections.singletonList(place));
        GeoLocationFragment geo = activity.geoFragment;
        fix(45.5, 9.25);
        // Coordinates are shown with six decimals.
        assertEquals("45.500000", geo.latitudeView.getText().toString());
        assertEquals("9.250000", geo.longitudeView.getText().toString());
        // The province arrives later than the coordinates, so the loop polls for up to 2 s of real
        // time and idles the looper on each pass to run the posted update.
        for (int i = 0; i < 200 && geo.provinceView.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Lombardy", geo.provinceView.getText().toString());
        geo.geoUseButton.performClick();
        // The first button adds the locality as a query, and coordinates appear as 45.5 and 9.25,
        // without the six-decimal padding.
        assertEquals("geo:45.5,9.25?q=Milan", shadowOf(activity).getNextStartedActivity().getDataString());
        geo.geoUseButtonEasy.performClick();
        // The easy button sends only the coordinates, with no query.
        assertEquals("geo:45.5,9.25", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void gnssSatellitesFillListRadarAndEarthView() {
        open();
        // The fix comes first, so the screen has a last location for the earth view check at the
        // end.
        fix(10, 20);
        int[] types = { GnssStatus.CONSTELLATION_GPS, GnssStatus.CONSTELLATION_GLONASS, GnssStatus.CONSTELLATION_GALILEO,
                GnssStatus.CONSTELLATION_BEIDOU, GnssStatus.CONSTELLATION_SBAS, GnssStatus.CONSTELLATION_IRNSS };
        // The same svid can recur across constellations; 3 is used for both GLONASS and IRNSS.
        int[] svids = { 5, 3, 1, 2, 131, 3 };
        GnssStatus.Builder builder = new GnssStatus.Builder();
        for (int i = 0; i < 6; i++)
            builder.addSatellite(types[i], svids[i], 30, 45, 90, true, true, i == 0, false, 0, false, 0);
        shadowOf(activity.locationManager).simulateGnssStatus(builder.build());
        ShadowLooper.idleMainLooper();

        activity.tabHost.setCurrentTab(1);
        SatelliteListAdapter adapter = activity.satelliteFragment.adapter;
        // Each name is looked up by constellation and svid; SBAS 131 and IRNSS 3 find no entry and
        // show "XXXX (????)".
        String[] names = { "NAVSTAR 64 (USA 206)", "COSMOS 2476 (GLONASS)", "GALILEO 13 (26A)", "COMPASS G6 (BEIDOU)", "XXXX (????)", "XXXX (????)" };
        Object[] flags = { adapter.gpsFlag, adapter.glonassFlag, adapter.galileoFlag, adapter.beidouFlag, adapter.unknownFlag, adapter.unknownFlag };
        assertEquals(6, adapter.getCount());
        for (int i = 0; i < 6; i++) {
            View row = adapter.getView(i, null, activity.satelliteFragment.listView);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertSame(flags[i], ((BitmapDrawable) ((ImageView) row.findViewById(R.id.list_image)).getDrawable()).getBitmap());
            // The "Fix" text follows usedInFix, so only the first row has it.
            assertEquals(i == 0 ? "Fix" : "---", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        }

        activity.tabHost.setCurrentTab(2);
        // GPS 5 and SBAS 131 keep their svids; GLONASS 3 becomes 67, Galileo 1 becomes 301, BeiDou
        // 2 becomes 202, and IRNSS gives 0.
        int[] prns = { 5, 67, 301, 202, 131, 0 };
        for (int i = 0; i < 6; i++)
            assertEquals(prns[i], activity.radarFragment.radarView.items.get(i).getPrn());

        activity.tabHost.setCurrentTab(3);
        // The earth view holds one point per satellite.
        assertEquals(6, activity.earthFragment.earthView.points.size());
        // The overlay is drawn in front of the window, so the map under it stays visible.
        assertTrue(((SurfaceView) activity.findViewById(R.id.overlayEarthfr)).isZOrderedOnTop());
        // assertSame requires the earth view to hold the very Location object the activity stored,
        // not an equal copy.
        assertSame(activity.lastLocation, activity.earthFragment.earthView.position);
    }
}
