package tr.com.ellatix.brightflashlight2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The device that Robolectric's shadows give the app, its start through the launcher intent, and
 * the user's touches. Each test's activity is destroyed after it, which stops its light.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    ActivityController<? extends Activity> controller;
    actMain activity;

    @After
    public void destroyActivity() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Launches the app on a device with a back camera with flash (Camera2 FULL) and the CAMERA
     * permission.
     */
    actMain start() throws Exception {
        backCamera(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL, true, true);
        return relaunch();
    }

    actMain relaunch() throws Exception {
        controller = launch();
        return activity = (actMain) controller.get();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static CameraManager cameraManager() {
        return (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
    }

    static void backCamera(int hardwareLevel, boolean flash, boolean permission) throws Exception {
        backCamera("0", hardwareLevel, flash, permission);
    }

    /**
     * A back camera with the given ID, Camera2 hardware level and flash unit, and the CAMERA
     * permission granted or not.
     */
    static void backCamera(String id, int hardwareLevel, boolean flash, boolean permission) throws Exception {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, hardwareLevel);
        shadowOf(cameraManager()).addCamera(id, characteristics);
        cameraManager().setTorchMode(id, false);
        if (permission) shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        else shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
    }

    static boolean torchOn() {
        return shadowOf(cameraManager()).getTorchMode("0");
    }

    /**
     * Starts the launcher activity as Android does and lets its start-up run: onCreate, the
     * delayed initActivity and the first posts of the light's timer threads.
     */
    static ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        awaitInitActivity();
        return controller;
    }

    /**
     * Runs the initActivity that actMain posts 700 ms ahead, and the light's first posts.
     */
    static void awaitInitActivity() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        settle(150);
    }

    /**
     * Waits on the real clock in short steps, running what the timer threads post to the main
     * thread.
     */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * The torch's state over the given real time: each entry is {millis from the start, 1 on or
     * 0 off}, the first one the state at the start.
     */
    static List<long[]> torchChanges(long millis) {
        List<long[]> changes = new ArrayList<>();
        long start = System.currentTimeMillis();
        boolean last = torchOn();
        changes.add(new long[]{0, last ? 1 : 0});
        while (System.currentTimeMillis() - start < millis) {
            settle(5);
            if (torchOn() != last) {
                last = !last;
                changes.add(new long[]{System.currentTimeMillis() - start, last ? 1 : 0});
            }
        }
        return changes;
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Colours of the circles that the view draws, in order.
     */
    static List<Integer> circleColors(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++)
            colors.add(shadowOf(canvas).getDrawnCircle(i).paint.getColor());
        return colors;
    }
}
