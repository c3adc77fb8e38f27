/*
 * Checks TakePhotoButton's stabilizer inside a plain activity, using a shadow accelerometer and a
 * listener that records its callbacks in calls. move sends readings with a chosen x and gravity on
 * y. holdStill waits past one level's time, sends one still reading so the button can advance, and
 * returns the drawable now shown. The image climbs from red through orange, yellow and green to
 * the plain button, and onStable fires only at the top.
 */
package si.evlarix.myscans.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import si.evlarix.R;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoButtonTest {
    ShadowSensorManager sensors;
    TakePhotoButton button;
    StringBuilder calls = new StringBuilder();

    void move(float x, int times) {
        for (int i = 0; i < times; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setValues(new float[]{x, 9.81f, 0}).setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).build());
        }
    }

    /** Holds still for the 300 ms that a level takes. */
    int holdStill() throws InterruptedException {
        Thread.sleep(310);
        move(0, 1);
        return shadowOf(button.photoButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theStabilizerClimbsALevelPerStillMomentDropsOnAShakeAndShootsAtTheTop() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        button = new TakePhotoButton(activity);
        button.setTakePhotoButtonListener(new CameraStateListener() {
            @Override public void onStable() { calls.append("stable "); }
            @Override public void onNotStable() { calls.append("hold "); }
        });
        // With the mode set, refreshImage makes the button show the stabilizer's look before any
        // click.
        button.mode = StabilizerMode.STABILIZER;
        button.refreshImage();

        // The click starts the stabilizer, which reports onNotStable once; at red it has no level
        // yet.
        button.photoButton.performClick();
        assertEquals("hold ", calls.toString());
        assertEquals(R.drawable.scan_take_photo_red, shadowOf(button.photoButton.getDrawable()).getCreatedFromResId());
        move(0, 100);
        assertEquals(R.drawable.scan_take_photo_orange, holdStill());
        // A single reading with x of 5 counts as a shake and drops the button back to red, even
        // after still readings.
        move(5, 1);
        assertEquals(R.drawable.scan_take_photo_red, shadowOf(button.photoButton.getDrawable()).getCreatedFromResId());
        move(0, 50);
        assertEquals(R.drawable.scan_take_photo_orange, holdStill());
        assertEquals(R.drawable.scan_take_photo_yellow, holdStill());
        assertEquals(R.drawable.scan_take_photo_green, holdStill());
        // Green is not yet the top. The fourth still moment after the shake reaches the plain
        // button and the single onStable.
        assertEquals("hold ", calls.toString());
        assertEquals(R.drawable.scan_take_photo, holdStill());
        assertEquals("hold stable ", calls.toString());
    }
}
