/*
 * Robolectric tests of the LED light as driven from the main screen. They cover the power button
 * and its ripple colour, the wheel step setting the blink half period, SOS Morse timing, a mode's
 * own button stopping it, and the Camera1 path on a LEGACY camera. Timing tests run on the real
 * clock: torchChanges samples the torch every few milliseconds while settle runs what the timer
 * threads post, and times may be off by up to 200 ms. Each test launches first, and the base
 * class's @After destroys the activity, which stops the light.
 */
package tr.com.ellatix.brightflashlight2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.List;

import tr.com.ellatix.brightflashlight2.horizontalwheelview.HorizontalWheelView;

public class LedTest extends AppTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void launchShowsMainScreenWithTorchOn() throws Exception {
        start();
        // On this screen size, the power button is shown and the torch is already on after launch.
        assertTrue(view(R.id.imgPower).isShown());
        assertTrue(torchOn());
        // A 4.6 in phone: screens up to 10 in hide both.
        assertEquals(View.GONE, view(R.id.imgCompass).getVisibility());
        assertEquals(View.GONE, view(R.id.imgSettings).getVisibility());
    }

    @Test
    public void powerButtonSwitchesTorchAndRipple() throws Exception {
        start();
        click(R.id.imgPower);
        assertFalse(torchOn());
        // With the torch off, the ripple view draws no circle at all.
        assertTrue(circleColors(view(R.id.rippleBackground)).isEmpty());
        click(R.id.imgPower);
        // This gives the ripple's first frame and the light's posts time to run before checking.
        settle(100);
        assertTrue(torchOn());
        assertRipple(R.color.rippelColorBlue);
    }

    private void assertRipple(int colorRes) {
        int color = ContextCompat.getColor(activity, colorRes);
        // Only the RGB bits are compared, because RippleView fades the alpha over time.
        assertEquals(color & 0xFFFFFF, circleColors(view(R.id.rippleBackground)).get(0) & 0xFFFFFF);
    }

    /**
     * Drags the wheel from its left edge by the given share of its width.
     */
    private void turnWheel(float share) {
        HorizontalWheelView wheel = view(R.id.horizontalWheel);
        // Starting at x 0 and moving to share*width turns the wheel by share*360 degrees, so 0.15
        // gives 54.
        touch(wheel, MotionEvent.ACTION_DOWN, 0, 10);
        touch(wheel, MotionEvent.ACTION_MOVE, share * wheel.getWidth(), 10);
        touch(wheel, MotionEvent.ACTION_UP, share * wheel.getWidth(), 10);
    }

    private static void assertBlinks(List<long[]> changes, long halfPeriod) {
        // At least two toggles are needed. Gaps are checked from index 2 on, because the first
        // toggle's time depends on where the blink phase stood when sampling began.
        assertTrue("changes " + changes.size(), changes.size() >= 3);
        for (int i = 2; i < changes.size(); i++) {
            long gap = changes.get(i)[0] - changes.get(i - 1)[0];
            assertTrue("gap " + gap, Math.abs(gap - halfPeriod) < 200);
        }
    }

    @Test
    public void wheelStepSetsBlinkHalfPeriodBeforeAndAfterPowerOn() throws Exception {
        start();
        turnWheel(0.15f); // 54 degrees: step 1, 500 ms
        assertEquals("1", ((TextView) view(R.id.txtTickValue)).getText().toString());
        // Sampling 1300 ms at a 500 ms half period yields the starting state plus two or three
        // toggles.
        assertBlinks(torchChanges(1300), 500);

        // Switching off and on again must keep the half period chosen by the wheel.
        click(R.id.imgPower);
        click(R.id.imgPower);
        assertBlinks(torchChanges(1300), 500);
    }

    @Test
    public void wheelStepsRunFromZeroToTenAndVibrateOncePerStep() throws Exception {
        start();
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        HorizontalWheelView wheel = view(R.id.horizontalWheel);
        TextView tick = view(R.id.txtTickValue);
        touch(wheel, MotionEvent.ACTION_DOWN, 0, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        touch(wheel, MotionEvent.ACTION_MOVE, 0.05f * wheel.getWidth(), 10); // 18 degrees: step 0
        // An 18 degree turn stays at step 0, so nothing vibrates yet.
        assertFalse(vibrator.isVibrating());
        // Three widths would add 1080 degrees; the clamp stops at 360, which shows as step 10 and
        // makes the vibrator run.
        touch(wheel, MotionEvent.ACTION_MOVE, 3f * wheel.getWidth(), 10);
        assertEquals("10", tick.getText().toString());
        assertTrue(vibrator.isVibrating());
        // The reverse drag clamps at 0 degrees, which shows as step 0.
        touch(wheel, MotionEvent.ACTION_MOVE, -3f * wheel.getWidth(), 10);
        assertEquals("0", tick.getText().toString());
        // The task notices the change at the end of its 1 s slice: off once, then steady on.
        settle(1100);
        assertTrue(torchOn());
    }

    @Test
    public void sosBlinksMorseOnLedUntilPowerOff() throws Exception {
        start();
        click(R.id.txtSOSFlash);
        assertFalse(torchOn());
        click(R.id.imgPower);
        assertRipple(R.color.rippelColorRed);

        // Three short flashes, then the first long one: on 500 ms, off 500 ms, ..., on 1000 ms.
        settle(50);
        List<long[]> changes = torchChanges(4250);
        // Even entries are on and odd ones off. The list ends with the long flash going off at
        // 4000, so 4250 ms of sampling holds exactly eight entries.
        long[] expected = {0, 500, 1000, 1500, 2000, 2500, 3000, 4000};
        assertEquals(expected.length, changes.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(i % 2 == 0 ? 1 : 0, changes.get(i)[1]);
            assertTrue("at " + changes.get(i)[0], Math.abs(changes.get(i)[0] - expected[i]) < 200);
        }

        click(R.id.imgPower);
        assertFalse(torchOn());
        // After power off, only the starting entry remains: no toggle follows within 700 ms.
        assertEquals(1, torchChanges(700).size());
        assertFalse(torchOn());
    }

    @Test
    public void solidOrSosTappedWhileItsOwnLightRunsTurnsItOff() throws Exception {
        start();
        // Tapping solid while solid light runs turns the torch off, and it stays off for a whole
        // second.
        click(R.id.imgSolidFlash);
        assertFalse(torchOn());
        assertEquals(1, torchChanges(1000).size());

        click(R.id.txtSOSFlash);
        click(R.id.imgPower);
        settle(600);
        // Tapping SOS 600 ms into its own pattern must stop it.
        click(R.id.txtSOSFlash);
        assertFalse(torchOn());
        assertEquals(1, torchChanges(1200).size());
    }

    @Test
    public void blinkingTorchStopsWithinItsSlice() throws Exception {
        start();
        // Step 10 gives a 5 s half period. Power off must darken the torch at once, and no toggle
        // may follow within 1200 ms.
        turnWheel(1f); // step 10: 5 s half period
        settle(100);
        click(R.id.imgPower);
        assertFalse(torchOn());
        assertEquals(1, torchChanges(1200).size());
    }

    /**
     * A Camera1 device whose flash has ON and TORCH modes.
     */
    @Implements(Camera.class)
    public static class ShadowTorchCamera extends ShadowCamera {
        @RealObject
        Camera realCamera;
        /**
         * Static, so the test can reach the Camera the app opened; it is set on each getParameters
         * call.
         */
        static Camera opened;

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            opened = realCamera;
            Camera.Parameters parameters = super.getParameters();
            // Adding torch to the supported modes lets the app pick torch mode on this shadow
            // camera.
            if (!parameters.getSupportedFlashModes().contains("torch"))
                parameters.set("flash-mode-values", "off,on,torch");
            return parameters;
        }
    }

    @Test
    @Config(shadows = ShadowTorchCamera.class)
    public void legacyCameraLightsThroughCamera1Preview() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // This registers a Camera1 back camera at index 0, next to the Camera2 characteristics at
        // LEGACY level.
        ShadowCamera.addCameraInfo(0, info);
        backCamera(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY, true, true);
        relaunch();
        Camera camera = ShadowTorchCamera.opened;
        // On a LEGACY camera, the light comes from Camera1: torch flash mode with the preview
        // running.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());

        click(R.id.imgPower);
        // Power off sets the flash mode to off and stops the preview.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(shadowOf(camera).isPreviewing());
    }
}
