/*
 * Checks OrbitUtil.footprintLocation for a satellite seen from latitude 0. The PRN chooses the
 * orbit and so how far the footprint lies. The azimuth decides whether that offset goes north or
 * east, and longitudes are wrapped after the offset.
 */
package app.satellite;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrbitUtilTest {

    /**
     * Sets only the PRN and the azimuth on a fresh GpsSatelliteInfo, then asks for its footprint
     * from latitude 0 at the given longitude.
     */
    private static Location at(int prn, float azimuth, float longitude) {
        GpsSatelliteInfo satellite = new GpsSatelliteInfo();
        satellite.prnDefault = prn;
        satellite.azimuthDefault = azimuth;
        return OrbitUtil.footprintLocation(satellite, 0, longitude);
    }

    @Test
    public void footprintsOnTheHorizon() {
        // GPS: 6360 * (pi/2 - asin(6360/26560)) = 8452 km, 75.93 degrees of arc (GLONASS: 75.35)
        assertEquals(75.93, at(5, 0, 0).getLatitude(), 0.01);
        assertEquals(75.35, at(67, 0, 0).getLatitude(), 0.01);
        // east is positive longitude; west across the date line wraps into -180..180
        assertEquals(75.93, at(5, 90, 0).getLongitude(), 0.01);
        // Azimuth 270 points west: -170 - 75.93 = -245.93, and adding 360 gives 114.07.
        assertEquals(114.07, at(5, 270, -170).getLongitude(), 0.01);
    }
}
