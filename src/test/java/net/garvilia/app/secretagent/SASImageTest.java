/*
 * Feeds synthetic accelerometer and magnetometer pairs to the compass screen and checks the dial
 * angle and heading text it derives, the way the dial turns between headings, the effect of
 * display rotation, and that pausing drops every listener. The dial moves toward a new heading
 * gradually, so most point() calls send hundreds of pairs before an exact angle is asserted.
 */
package net.garvilia.app.secretagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SASImageTest {

    /** Sends flat-lying accelerometer and magnetometer readings for a heading, in degrees. */
    private static void point(ShadowSensorManager sensors, Sensor acc, Sensor mag, double heading, int count) {
        // With gravity along +Z the device lies flat, and the horizontal field (-22·sin h, 22·cos
        // h) turns with the heading: at 0° it is (0, 22), along the device's y axis; at 90° it is
        // (-22, 0).
        double h = Math.toRadians(heading);
        float[] field = { (float) (-22 * Math.sin(h)), (float) (22 * Math.cos(h)), -40 };
        for (int i = 0; i < count; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 0, 0, 9.81f }).build());
            // Each event gets its own copy of the field, so no two events share one array.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, field.clone()).build());
        }
    }

    @Test
    public void sensorEventsTurnTheDialAndTheHeadingText() {
        ActivityController<SASImage> controller = Robolectric.buildActivity(SASImage.class).create();
        SASImage activity = controller.get();
        ShadowSensorManager sensors = shadowOf(activity.sensorManager);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors must be in the manager before the activity is resumed; the magnetometer
        // listener is asserted right after.
        sensors.addSensor(acc);
        sensors.addSensor(mag);
        controller.start().resume().visible();
        assertTrue(sensors.hasListener(activity, mag));

        point(sensors, acc, mag, 90, 300);
        // 90° is π/2 radians; the text allows 89 or 90 for rounding of the settled angle.
        assertEquals(Math.PI / 2, activity.compassView.direction, 0.01);
        assertTrue(activity.headingText.getText().toString(), activity.headingText.getText().toString().matches("(89|90) \u00b0 E"));

        // From east to north-west the dial takes the short way, across north.
        point(sensors, acc, mag, 315, 10);
        // After only 10 pairs the dial lies above 325°, so it has come down from 90° across north;
        // going up through 180° would keep it between 90° and 315°.
        assertTrue(activity.compassView.direction > Math.toRadians(315 + 10));
        point(sensors, acc, mag, 315, 300);
        // Once settled the angle reads as 315°, not −45°, so it is kept in the 0 to 360° range.
        assertEquals(Math.toRadians(315), activity.compassView.direction, 0.01);
        assertTrue(activity.headingText.getText().toString(), activity.headingText.getText().toString().matches("31[45] \u00b0 NW"));

        // Three turns the same way: each step moves the dial on the same way, never back a turn.
        for (int heading = 0; heading <= 3 * 360; heading += 45) {
            double before = Math.toDegrees(activity.compassView.direction);
            point(sensors, acc, mag, heading, 1);
            // IEEEremainder folds the change into −180..180°, so a 45° step across 360 to 0 still
            // counts as a positive move.
            assertTrue(Math.IEEEremainder(Math.toDegrees(activity.compassView.direction) - before, 360) > 0);
            point(sensors, acc, mag, heading, 60);
        }

        // Turned upside down, the top of the screen points half a turn away.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        point(sensors, acc, mag, 30, 300);
        // A 30° heading plus half a turn for ROTATION_180 gives 210°.
        assertEquals(Math.toRadians(210), activity.compassView.direction, 0.01);

        controller.pause();
        // Pausing must leave no listener at all, for either sensor.
        assertTrue(sensors.getListeners().isEmpty());
    }
}
