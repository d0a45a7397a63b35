/*
 * Loads four satellite catalogs from raw resources, then, while resumed, listens for GPS fixes
 * about once a second and, on newer systems, for GNSS status. Each fix or status update is stored
 * in lastLocation or satellites and pushed into whichever of the four fragments currently has a
 * view. A fix also starts a background reverse-geocoding lookup whose result reaches the place tab
 * on the UI thread. The fragments are created once and swapped into loc_container by showTab, so
 * their fields outlive tab changes.
 */
package net.garvilia.app.secretagent;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TabHost;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.base.TabViewFactory;
import app.satellite.EarthViewFragment;
import app.satellite.GeoLocationFragment;
import app.satellite.GpsSatelliteInfo;
import app.satellite.RadarFragment;
import app.satellite.SatelliteListFragment;
import app.satellite.SatelliteTable;
import app.satellite.SatelliteXmlParser;

/**
 * Location and satellites: four tabs (place, satellite list, sky plot, earth view) fed with the GPS
 * fixes and the GNSS satellites in view while the screen is shown.
 */
public class SALocationNew extends AppCompatActivity implements LocationListener {

    public LocationManager locationManager = null;
    public Geocoder geocoder = null;
    /**
     * True while a lookup runs; it is read and written only on the UI thread and keeps at most one
     * lookup in flight.
     */
    public boolean geocoding = false;

    public GeoLocationFragment geoFragment = new GeoLocationFragment();
    public SatelliteListFragment satelliteFragment = new SatelliteListFragment();
    public RadarFragment radarFragment = new RadarFragment();
    public EarthViewFragment earthFragment = new EarthViewFragment();

    public TabHost tabHost = null;
    public Location lastLocation = null;
    /**
     * onSatellites rebuilds this list in place and showSatellites reads it; the fragments receive
     * its entries, not the list itself.
     */
    public ArrayList<GpsSatelliteInfo> satellites = new ArrayList<GpsSatelliteInfo>();

    public GnssStatus.Callback gnssCallback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saloclay);

        // Catalogs in setTables' order: GPS, Galileo, GLONASS, BeiDou; index is the constellation.
        satelliteFragment.setTables(loadCatalog(R.raw.gps_catalog, 0), loadCatalog(R.raw.galileo_catalog, 2),
                loadCatalog(R.raw.glonass_catalog, 1), loadCatalog(R.raw.beidou_catalog, 3));

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        geocoder = new Geocoder(this, Locale.getDefault());

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        addTab("city", R.string.loc_tab_city);
        addTab("sat", R.string.loc_tab_sat);
        addTab("radar", R.string.loc_tab_radar);
        addTab("globe", R.string.loc_tab_globe);
        tabHost.setOnTabChangedListener(tag -> showTab(tag));
        showTab(tabHost.getCurrentTabTag());
    }

    public void addTab(String tag, int label) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)).setContent(new TabViewFactory(this)));
    }

    /**
     * Reads the whole raw resource into memory and parses it as UTF-8 XML into a table for the
     * given constellation index. A read or parse failure is swallowed, and the table comes back
     * holding whatever was parsed before the failure.
     */
    public SatelliteTable loadCatalog(int rawId, int index) {
        SatelliteTable table = new SatelliteTable(index);
        try (InputStream in = getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            SatelliteXmlParser.parse(this, out.toString("UTF-8"), table);
        } catch (Exception e) {
        }
        return table;
    }

    public void showTab(String tag) {
        Fragment fragment = geoFragment;
        if ("sat".equals(tag)) fragment = satelliteFragment;
        else if ("radar".equals(tag)) fragment = radarFragment;
        else if ("globe".equals(tag)) fragment = earthFragment;
        // commitNow applies the swap at once rather than later, so the show calls below see the
        // fragment that is now in the container; they skip any fragment that has no view yet.
        getSupportFragmentManager().beginTransaction().replace(R.id.loc_container, fragment).commitNow();
        showLocation();
        showSatellites();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        // Uses the GPS provider only, with updates at most about once per second and no minimum
        // distance.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        // GnssStatus callbacks exist from API 24; on older systems the satellite list stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gnssCallback = new GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    onSatellites(status);
                }
            };
            // Callbacks are delivered on the main looper, so onSatellites can change satellites
            // and the views directly.
            locationManager.registerGnssStatusCallback(gnssCallback, new Handler(Looper.getMainLooper()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        locationManager.removeUpdates(this);
        if (gnssCallback != null)
            locationManager.unregisterGnssStatusCallback(gnssCallback);
        gnssCallback = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        showLocation();
        showSatellites();
        // Fixes that arrive during a lookup still update the coordinates but start no new lookup.
        if (!geocoding) {
            geocoding = true;
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            // Geocoder lookups can block, so they run off the UI thread, and only the coordinates
            // are captured for it.
            new Thread(() -> {
                Address place = null;
                try {
                    List<Address> places = geocoder.getFromLocation(latitude, longitude, 1);
                    if (places != null && !places.isEmpty()) place = places.get(0);
                } catch (Exception e) {
                }
                final Address found = place;
                runOnUiThread(() -> {
                    // The flag is cleared on the UI thread even when no address was found, so the
                    // next fix can try again.
                    geocoding = false;
                    if (found != null) showPlace(found);
                });
            }).start();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public void showLocation() {
        // Nothing is shown before the first fix or while the place tab's view does not exist.
        if (lastLocation == null || geoFragment.getView() == null) return;
        double latitude = lastLocation.getLatitude();
        double longitude = lastLocation.getLongitude();
        geoFragment.latitude = latitude;
        geoFragment.longitude = longitude;
        geoFragment.latitudeView.setText(String.format(Locale.US, "%.6f", latitude));
        geoFragment.longitudeView.setText(String.format(Locale.US, "%.6f", longitude));
        // Formats the absolute value as degrees, minutes and seconds and adds a hemisphere letter;
        // for example, latitude -33.5 is converted from 33.5 and gets " S".
        geoFragment.positionView.setText(Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS) + (latitude >= 0 ? " N  " : " S  ")
                + Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS) + (longitude >= 0 ? " E" : " W"));
    }

    public void showPlace(Address place) {
        if (geoFragment.getView() == null) return;
        // The city is kept only when the address has one, while the province view is set whatever
        // getAdminArea returns.
        if (place.getLocality() != null) geoFragment.city = place.getLocality();
        geoFragment.provinceView.setText(place.getAdminArea());
    }

    public void onSatellites(GnssStatus status) {
        // Each status is a full snapshot, so the list is rebuilt rather than merged.
        satellites.clear();
        for (int i = 0; i < status.getSatelliteCount(); i++) {
            GpsSatelliteInfo info = new GpsSatelliteInfo();
            int svid = status.getSvid(i);
            info.azimuthDefault = status.getAzimuthDegrees(i);
            info.elevationDefault = status.getElevationDegrees(i);
            info.usedInFixDefault = status.usedInFix(i);
            info.svid = svid;
            info.prnDefault = svid;
            // Maps the platform constellation to the catalog index used in onCreate and shifts
            // prnDefault into that catalog's range: GLONASS svid 5 gives 69, Galileo 5 gives 305
            // and BeiDou 5 gives 205. Other constellations get index -1 and keep their svid only
            // from 97 to 199, so 120 stays 120 while 5 or 250 becomes 0.
            switch (status.getConstellationType(i)) {
                case GnssStatus.CONSTELLATION_GPS: info.constellation = 0; break;
                case GnssStatus.CONSTELLATION_GLONASS: info.constellation = 1; info.prnDefault = svid + 64; break;
                case GnssStatus.CONSTELLATION_GALILEO: info.constellation = 2; info.prnDefault = svid + 300; break;
                case GnssStatus.CONSTELLATION_BEIDOU: info.constellation = 3; info.prnDefault = svid + 200; break;
                // No catalog: a number outside the catalogs' ranges (1-96, 200-365) shows as unknown.
                default: info.constellation = -1; if (svid < 97 || svid >= 200) info.prnDefault = 0;
            }
            satellites.add(info);
        }
        showSatellites();
    }

    /** Hands the satellites to the fragments whose views exist and redraws them. */
    public void showSatellites() {
        // A fragment is refilled only when its view exists; a hidden tab is filled later, when
        // showTab calls this after swapping it in.
        if (satelliteFragment.getView() != null) {
            satelliteFragment.clearSatellites();
            for (GpsSatelliteInfo info : satellites) satelliteFragment.addSatellite(info);
            satelliteFragment.refreshAdapter();
        }
        if (radarFragment.getView() != null) {
            radarFragment.clearSatellites();
            for (GpsSatelliteInfo info : satellites) radarFragment.addSatellite(info);
            radarFragment.refreshRadarView();
            radarFragment.radarView.invalidate();
        }
        if (earthFragment.getView() != null) {
            earthFragment.clearSatellites();
            for (GpsSatelliteInfo info : satellites) earthFragment.addSatellite(info);
            earthFragment.refreshEarthView();
            // The position is set before invalidate, so the redraw uses the latest fix; while it
            // is null, the earth view draws no footprints.
            earthFragment.earthView.position = lastLocation;
            earthFragment.earthView.invalidate();
        }
    }
}
