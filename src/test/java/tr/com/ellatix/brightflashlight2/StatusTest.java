/*
 * Checks the battery and compass indicators. batteryAt broadcasts a battery-changed intent
 * carrying a level and returns the AnimationDrawable that the receiver puts on imgBattery. Its
 * frames run from the level's image down to empty at 500 ms each, one more frame for every 14
 * levels and at most 7 frames. The compass test feeds a fake orientation sensor and reads each
 * RotateAnimation's angles, then checks that the listener is dropped on pause and registered again
 * on resume.
 */
package tr.com.ellatix.brightflashlight2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

public class StatusTest extends AppTest {

    private AnimationDrawable batteryAt(int level) {
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
        // Idling lets the broadcast reach the activity's receiver before the drawable is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AnimationDrawable) ((ImageView) view(R.id.imgBattery)).getDrawable();
    }

    @Test
    public void batteryShowsFramesFromLevelDownToEmpty() throws Exception {
        start();
        // Level 60 gives 60/14 = 4, so there are 5 frames, battery4 down to battery0.
        AnimationDrawable frames = batteryAt(60);
        int[] expected = {R.mipmap.battery4, R.mipmap.battery3, R.mipmap.battery2, R.mipmap.battery1, R.mipmap.battery0};
        assertEquals(expected.length, frames.getNumberOfFrames());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], shadowOf(frames.getFrame(i)).getCreatedFromResId());
            assertEquals(500, frames.getDuration(i));
        }
        // The receiver must still work after pause and resume; for level 100, min(6, 100/14 = 7) +
        // 1 gives 7 frames.
        controller.pause().resume();
        assertEquals(7, batteryAt(100).getNumberOfFrames());
    }

    @Test
    public void batteryFrameLimitsStepEveryFourteen() throws Exception {
        start();
        // The levels come in pairs on either side of each multiple of 14. For example, 13 gives 1
        // frame, 14 gives 2, and both 84 and 100 give 7.
        int[] levels = {0, 13, 14, 27, 28, 41, 42, 55, 56, 69, 70, 83, 84, 100};
        for (int level : levels)
            assertEquals("level " + level, 1 + Math.min(6, level / 14), batteryAt(level).getNumberOfFrames());
    }

    @Test
    @Config(qualifiers = "w1000dp-h1600dp")
    public void orientationEventsTurnCompass() throws Exception {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before start() so that the activity finds it when it registers.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        start();
        View compass = view(R.id.imgCompass);
        assertEquals(View.VISIBLE, compass.getVisibility());
        float[][] headings = {{90.4f, 0, 0}, {45f, 0, 0}};
        // A heading of 90.4 becomes a turn from 0 to -90, the negated whole degrees. Each later
        // turn starts where the previous one ended.
        float[][] turns = {{0, -90}, {-90, -45}};
        for (int i = 0; i < headings.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(headings[i]).setTimestamp(i).build());
            RotateAnimation rotation = (RotateAnimation) compass.getAnimation();
            // RotateAnimation has no getters for its angles, so the private fields are read by
            // reflection.
            assertEquals(turns[i][0], (float) ReflectionHelpers.getField(rotation, "mFromDegrees"), 0);
            assertEquals(turns[i][1], (float) ReflectionHelpers.getField(rotation, "mToDegrees"), 0);
        }
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(activity));
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(activity));
    }
}
