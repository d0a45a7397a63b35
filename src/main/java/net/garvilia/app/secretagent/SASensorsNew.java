package net.garvilia.app.secretagent;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TabHost;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;

import app.base.TabViewFactory;
import app.sensor.ExtSensorFragment;
import app.sensor.SensorPlotFragment;

/**
 * The sensors screen: a tab with the motion plot and a tab with the environment readings. While it
 * is shown it listens to the device's sensors and feeds the fragment whose view is up.
 */
public class SASensorsNew extends AppCompatActivity implements SensorEventListener {

    /**
     * Types the device lacks give null from getDefaultSensor in onResume and are skipped.
     */
    public static final int[] SENSOR_TYPES = { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_LIGHT,
            Sensor.TYPE_PROXIMITY, Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_PRESSURE };

    // Magnus constants over water (Sonntag 1990): m, Tn in degrees Celsius, A in hPa.
    public static final double MAGNUS_M = 17.62;
    public static final double MAGNUS_TN = 243.12;
    public static final double MAGNUS_A = 6.112;

    public SensorManager sensorManager;
    public TabHost tabHost;
    public SensorPlotFragment plotFragment = new SensorPlotFragment();
    public ExtSensorFragment extFragment = new ExtSensorFragment();
    /**
     * Null until the first reading of each arrives; orientation waits for both.
     */
    public float[] gravity = null;
    public float[] geomagnetic = null;
    /**
     * NaN marks a value not yet read; updateEnvironment and updateHumidity skip it.
     */
    public float temperature = Float.NaN;
    public float humidity = Float.NaN;
    public float pressure = Float.NaN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sasensnew);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("plot").setIndicator(getString(R.string.sen_tab_plot)).setContent(new TabViewFactory(this)));
        tabHost.addTab(tabHost.newTabSpec("ext").setIndicator(getString(R.string.sen_tab_ext)).setContent(new TabViewFactory(this)));
        showFragment(plotFragment);
        // Any tag other than "ext" shows the plot.
        tabHost.setOnTabChangedListener(tag -> showFragment("ext".equals(tag) ? extFragment : plotFragment));
    }

    /** Puts the chosen tab's fragment in the container, in place of the other one. */
    public void showFragment(Fragment fragment) {
        // commitNow does the swap before returning, so the ext fragment's view is in place when
        // updateViews runs below.
        getSupportFragmentManager().beginTransaction().replace(R.id.sasensnew_frame, fragment).commitNow();
        if (fragment == extFragment) {
            // The new view starts at "None": the readings held here go back in.
            updateEnvironment();
            extFragment.updateViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (int type : SENSOR_TYPES) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null)
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // Null while the plot fragment is out of the container; the vectors are still kept, only
        // drawing is skipped.
        boolean plotShown = plotFragment.getView() != null;
        switch (event.sensor.getType()) {
        case Sensor.TYPE_ACCELEROMETER:
            // Cloned because the framework may reuse the event and its values array for later
            // events.
            gravity = v.clone();
            if (plotShown)
                plotFragment.updateAccel(v[0], v[1], v[2]);
            updateOrientation(plotShown);
            // Return, not break: motion readings never refresh the ext views at the end.
            return;
        case Sensor.TYPE_MAGNETIC_FIELD:
            geomagnetic = v.clone();
            if (plotShown)
                plotFragment.updateMagnet(v[0], v[1], v[2]);
            updateOrientation(plotShown);
            return;
        case Sensor.TYPE_LIGHT:
            // Kept on the fragment even while its view is gone, so the text is there when the tab
            // is shown.
            extFragment.lightValue = "Lux: " + format(v[0]);
            break;
        case Sensor.TYPE_PROXIMITY:
            extFragment.proxyValue = "Cm: " + format(v[0]);
            break;
        case Sensor.TYPE_AMBIENT_TEMPERATURE:
            temperature = v[0];
            updateEnvironment();
            break;
        case Sensor.TYPE_RELATIVE_HUMIDITY:
            humidity = v[0];
            updateEnvironment();
            break;
        case Sensor.TYPE_PRESSURE:
            pressure = v[0];
            updateEnvironment();
            break;
        default:
            return;
        }
        // Only redraws while the ext view exists.
        if (extFragment.getView() != null)
            extFragment.updateViews();
    }

    /** Azimuth, pitch and roll in degrees from the last accelerometer and magnetometer values. */
    public void updateOrientation(boolean plotShown) {
        if (!plotShown || gravity == null || geomagnetic == null)
            return;
        float[] rotation = new float[9];
        // getRotationMatrix returns false, for example in free fall; the plot then keeps its last
        // angles.
        if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            // getOrientation gives azimuth, pitch and roll in radians, in that order.
            float[] angles = SensorManager.getOrientation(rotation, new float[3]);
            plotFragment.updateOrientation((float) Math.toDegrees(angles[0]), (float) Math.toDegrees(angles[1]),
                    (float) Math.toDegrees(angles[2]));
        }
    }

    /** Temperature, humidity and pressure as far as they have come, and what follows from them. */
    public void updateEnvironment() {
        if (!Float.isNaN(temperature))
            extFragment.tempValue = format(temperature) + " °C";
        if (!Float.isNaN(humidity))
            extFragment.humidityValue = format(humidity) + " %";
        if (!Float.isNaN(pressure))
            extFragment.pressureValue = format(pressure) + " hPa";
        // Pressure readings also land here; they don't enter the derived values.
        updateHumidity();
    }

    /** Dew point and absolute humidity, once both temperature and relative humidity are known. */
    public void updateHumidity() {
        if (Float.isNaN(temperature) || Float.isNaN(humidity))
            return;
        extFragment.dewValue = format(dewPoint(temperature, humidity)) + " °C";
        extFragment.absHumidityValue = format(absoluteHumidity(temperature, humidity)) + " g/m³";
    }

    /** Dew point in degrees Celsius by the Magnus formula. */
    public static double dewPoint(double t, double rh) {
        // Example: t = 20, rh = 50 gives g = -0.693 + 1.339 = 0.646 and a dew point of about 9.26
        // °C. rh = 0 yields NaN.
        double g = Math.log(rh / 100.0) + MAGNUS_M * t / (MAGNUS_TN + t);
        return MAGNUS_TN * g / (MAGNUS_M - g);
    }

    /** Absolute humidity in g/m³: the vapour pressure from the Magnus formula over the gas law. */
    public static double absoluteHumidity(double t, double rh) {
        // Saturation pressure times rh/100 is the vapour pressure in hPa; 216.7 over the absolute
        // temperature turns it into g/m³. Example: t = 20, rh = 50 gives 11.66 hPa and about 8.62
        // g/m³.
        return 216.7 * (rh / 100.0 * MAGNUS_A * Math.exp(MAGNUS_M * t / (MAGNUS_TN + t)) / (273.15 + t));
    }

    public static String format(double value) {
        // At most two decimals, trailing zeros dropped, default locale's separator: 9.2549 becomes
        // "9.25", 20.0 becomes "20".
        return new DecimalFormat("#.##").format(value);
    }
}
