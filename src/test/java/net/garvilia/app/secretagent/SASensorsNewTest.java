/*
 * Opens the sensor screen from main-menu position 6, feeds it events for each sensor type and
 * checks what reaches the plot fragment's series and the text views on the Motion and Environment
 * tabs. open() sets the controller, activity and shadow manager that send() and text() read, so
 * every test calls it first. The tests cover the plot paging with wraparound, the plot being
 * skipped while its tab is hidden, readings kept across tab switches, and the derived dew point
 * and absolute humidity.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Sensor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import app.sensor.SensorPlotFragment;

@RunWith(RobolectricTestRunner.class)
public class SASensorsNewTest {

    /**
     * Set by open(); null until it runs.
     */
    private ActivityController<SASensorsNew> controller;
    private SASensorsNew activity;
    private ShadowSensorManager sensors;

    /** Opens the screen from menu position 6 and resumes it with all its sensors present. */
    private void open() {
        SAActivity menu = Robolectric.setupActivity(SAActivity.class);
        menu.openTool(6);
        Intent intent = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(SASensorsNew.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(SASensorsNew.class, intent).create();
        activity = controller.get();
        sensors = Shadows.shadowOf(activity.sensorManager);
        // Every type in SENSOR_TYPES gets a sensor before resume, since send() looks sensors up
        // with getDefaultSensor, which finds only added ones.
        for (int type : SASensorsNew.SENSOR_TYPES)
            sensors.addSensor(ShadowSensor.newInstance(type));
        controller.start().resume().visible();
    }

    private void send(int type, float... values) {
        Sensor sensor = activity.sensorManager.getDefaultSensor(type);
        // Each event carries timestamp 1 and goes only to the listeners of that one sensor.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).setTimestamp(1).build(), sensor);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sensorEventsReachThePlotAndTheTexts() {
        open();
        SensorPlotFragment plot = activity.plotFragment;
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        // An accelerometer reading alone plots nothing; the first point in every series appears
        // with the magnetometer event that follows.
        assertEquals(0, plot.azimuthSeries.size());
        send(Sensor.TYPE_MAGNETIC_FIELD, 0f, 20f, -40f);
        assertEquals(1, plot.accelXSeries.size());
        // The plotted Z acceleration is the one from the earlier accelerometer event, 9.81.
        assertEquals(9.81f, plot.accelZSeries.getY(0).floatValue(), 1e-4f);
        assertEquals(-40f, plot.magnetZSeries.getY(0).floatValue(), 1e-4f);
        // Lying flat, the device faces north: azimuth, pitch and roll are all 0.
        assertEquals(1, plot.azimuthSeries.size());
        assertEquals(0f, plot.azimuthSeries.getY(0).floatValue(), 0.01f);
        assertEquals(0f, plot.rollSeries.getY(0).floatValue(), 0.01f);
        // The plot's angle text and the data text view must hold the same string.
        assertTrue(plot.angleText.startsWith("Deg X: "));
        assertEquals(plot.angleText, text(R.id.textViewchipSentypedatafr));

        send(Sensor.TYPE_LIGHT, 120.5f);
        // Tab index 1 is the Environment tab; the light reading sent while tab 0 was up is still
        // shown there.
        activity.tabHost.setCurrentTab(1);
        assertEquals("Lux: 120.5", text(R.id.Light22));
        // A sensor that has sent nothing shows None.
        assertEquals("None", text(R.id.Temperature22));
        send(Sensor.TYPE_PROXIMITY, 5f);
        send(Sensor.TYPE_PRESSURE, 1013.25f);
        // Whole values print without a decimal part, 5f as 5, while 1013.25 keeps its digits.
        assertEquals("Cm: 5", text(R.id.Proxy22));
        assertEquals("1013.25 hPa", text(R.id.AirPressure22));
        // The hidden plot is not fed; it is fed again once its tab is back.
        send(Sensor.TYPE_ACCELEROMETER, 1f, 2f, 3f);
        activity.tabHost.setCurrentTab(0);
        send(Sensor.TYPE_ACCELEROMETER, 1f, 2f, 3f);
        // Both series still hold one point: the reading on the Environment tab was not plotted,
        // and an accelerometer reading on its own adds no point, as at the start.
        assertEquals(1, activity.plotFragment.accelXSeries.size());
        assertEquals(1, activity.plotFragment.azimuthSeries.size());

        controller.pause();
        // No listener may remain on any sensor after pause.
        assertFalse(sensors.hasListener(activity));
    }

    @Test
    public void nextAndPrevSwapTheSeriesAndLabelsAndWrap() {
        open();
        SensorPlotFragment plot = activity.plotFragment;
        plot.nextButton.performClick();
        // Pages run 0 Orientation, 1 Accelerometer, 2 Magnetometer, each showing three series.
        assertEquals(1, plot.pageIndex);
        assertTrue(plot.sensorPlot.getSeriesSet().contains(plot.accelXSeries));
        assertFalse(plot.sensorPlot.getSeriesSet().contains(plot.azimuthSeries));
        assertEquals(3, plot.sensorPlot.getSeriesSet().size());
        assertEquals("Accelerometer", text(R.id.textViewchipSentypefr));
        assertEquals("M/S2", plot.sensorPlot.getRangeLabel());
        send(Sensor.TYPE_ACCELEROMETER, 1f, 2f, 3f);
        // The data text lists the last X, Y and Z with the range label as prefix, whole numbers
        // without decimals.
        assertEquals("M/S2 X: 1\nM/S2 Y: 2\nM/S2 Z: 3", text(R.id.textViewchipSentypedatafr));

        plot.prevButton.performClick();
        plot.prevButton.performClick();
        // From page 1, two prev taps go 1 to 0 and then wrap to 2.
        assertEquals(2, plot.pageIndex);
        assertTrue(plot.sensorPlot.getSeriesSet().contains(plot.magnetYSeries));
        assertEquals(3, plot.sensorPlot.getSeriesSet().size());
        assertEquals("Magnetometer", text(R.id.textViewchipSentypefr));
        assertEquals("MicroTesla", plot.sensorPlot.getRangeLabel());
        // N/A marks an axis with no magnetometer reading yet.
        assertEquals("MicroTesla X: N/A\nMicroTesla Y: N/A\nMicroTesla Z: N/A", text(R.id.textViewchipSentypedatafr));

        plot.nextButton.performClick();
        // next from the last page, 2, wraps to 0.
        assertEquals(0, plot.pageIndex);
        assertTrue(plot.sensorPlot.getSeriesSet().contains(plot.rollSeries));
        assertEquals(3, plot.sensorPlot.getSeriesSet().size());
        assertEquals("Orientation", text(R.id.textViewchipSentypefr));
        assertEquals("Degrees", plot.sensorPlot.getRangeLabel());
    }

    @Test
    public void dewPointAndAbsoluteHumidityFollowMagnus() {
        open();
        send(Sensor.TYPE_RELATIVE_HUMIDITY, 50f);
        activity.tabHost.setCurrentTab(1);
        assertEquals("50 %", text(R.id.Humidity22));
        // The dew point needs a temperature as well, so humidity alone leaves it at None.
        assertEquals("None", text(R.id.Dew22));
        // Readings that come while the Motion tab is up show when the Environment tab opens.
        activity.tabHost.setCurrentTab(0);
        send(Sensor.TYPE_AMBIENT_TEMPERATURE, 20f);
        send(Sensor.TYPE_PRESSURE, 1000f);
        activity.tabHost.setCurrentTab(1);
        assertEquals("20 °C", text(R.id.Temperature22));
        assertEquals("50 %", text(R.id.Humidity22));
        assertEquals("1000 hPa", text(R.id.AirPressure22));
        // 20 °C at 50 %: dew point 9.26 °C, 8.62 g of water per m³.
        assertEquals("9.26 °C", text(R.id.Dew22));
        // One Magnus form giving these values: vapour pressure 0.5 × 6.112 × e^(17.62·20/263.12) ≈
        // 11.66 hPa, and 216.7 × 11.66 / 293.15 ≈ 8.62 g/m³.
        assertEquals("8.62 g/m³", text(R.id.AbsHumidity22));
    }
}
