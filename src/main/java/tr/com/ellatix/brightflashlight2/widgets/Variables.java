/*
 * Keeps the flashlight screen's shared state and helpers: it stores a usage counter and an
 * interface mode in the default SharedPreferences, and maps window brightness to and from a dial
 * range. It finds the back camera and picks a path: Camera2 torch mode on API 23+ when the
 * hardware level is LIMITED or FULL, otherwise Camera1 with a preview surface. Four Runnable tasks
 * blink either the LED or a view, in an SOS pattern or at a set period, each on its own thread,
 * and post every change to the UI thread. The start and close methods steer those tasks through
 * the volatile flags runningSosClass and blinkPeriot. hasFlashAndOpenCamera must run before
 * triggerFlash, because it sets the camera IDs, the chosen path, cameraManager and camera.
 */
package tr.com.ellatix.brightflashlight2.widgets;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.AndroidException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

import tr.com.ellatix.brightflashlight2.R;
import tr.com.ellatix.brightflashlight2.croller.Croller;

public class Variables {

    final String TAG = "Camera2";
    private boolean stopSOSBlinking = true;
    /**
     * Type codes accepted by showDialog; any other value shows no dialog.
     */
    private final int FLASH_NOT_SUPPORTED = 0;
    private final int FLASH_TORCH_NOT_SUPPORTED = 1;
    /**
     * -1 means no back-facing camera was found; backCamera2ID holds a Camera2 string ID parsed to
     * int, backCameraID a Camera1 index.
     */
    int backCamera2ID = -1, backCameraID = -1;
    /**
     * Loaded and incremented once per construction; stored again only when saveGameSettings runs.
     */
    int usegaCount = 0;
    int advancedInterface = 0;
    boolean allowCamera2Support = false;
    boolean isFlashOpen = false;
    boolean isScreenFlashOpen = false;
    boolean isCamera1Open = false;
    sosFlashBlinkTask sosClass = null;
    /**
     * Volatile because background task threads read it while UI-thread methods clear it. The SOS
     * flash task and the SOS screen task both loop on it.
     */
    volatile boolean runningSosClass = true;
    torchFlashBlinkTask torchClass = null;
    /**
     * Shared by both torch tasks: negative ends their loops, 0 keeps the light on, and a positive
     * value sets each half-cycle to value × 500 ms.
     */
    volatile float blinkPeriot = -1;
    sosScreenBlinkTask sosScreenClass = null;
    torchScreenBlinkTask torchScreenClass = null;

    /**
     * Camera1 handle, kept open between calls once hasFlashAndOpenCamera succeeds on that path;
     * relaeseCamera frees it.
     */
    Camera camera;
    Camera.Parameters cameraParameters;
    Camera.Parameters paramsOn;
    Camera.Parameters paramsOff;
    SurfaceView preview;
    SurfaceHolder mHolder;

    Context context;
    Activity activity;
    AlphaAnimation animation1, animation2, animation3;

    ImageView imgFlashIcon;
    private CameraManager cameraManager;
    ConstraintLayout constStatus;
    /**
     * Dial maximum from resources; brightness fractions are scaled by it.
     */
    float arcMax;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Its layout must
     * already hold constStatus and imgFlashIcon, because the status tasks draw on them.
     */
    public Variables(Context context) {
        this.context = context;
        activity = (Activity) context;
        arcMax = context.getResources().getInteger(R.integer.arcMax);
        constStatus = activity.findViewById(R.id.constStatus);
        imgFlashIcon = activity.findViewById(R.id.imgFlashIcon);
        // Loading here also adds one to the usage count, so each new instance counts as one use.
        readGameSettings();
    }

    // Save Variables
    public void saveGameSettings() {
        // Each key is written and committed on its own.
        writeGameSettings("usegaCount", usegaCount);
        writeGameSettings("advancedInterface", advancedInterface);
    }

    // Read Variables
    public void readGameSettings() {
        // The current field values act as defaults, so a missing key leaves the field unchanged.
        advancedInterface = readGameSettings("advancedInterface", advancedInterface);
        usegaCount = readGameSettings("usegaCount", usegaCount);
        // Counted in memory only; with 4 stored, the field becomes 5 until saveGameSettings writes
        // it back.
        usegaCount++;
    }

    public void writeGameSettings(String strKey, int nSetting) {
        final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putInt(strKey, nSetting);
        // commit() writes synchronously and returns a success flag, which is not checked.
        ed.commit();
    }

    /**
     * Returns nDefaultValue when the key has never been stored.
     */
    public int readGameSettings(String strKey, int nDefaultValue) {
        final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getInt(strKey, nDefaultValue);
    }

    public int getAdvancedInterface() {
        return advancedInterface;
    }

    public void setAdvancedInterface(int advancedInterface) {
        this.advancedInterface = advancedInterface;
    }

    public int getUsageCount() {
        return usegaCount;
    }

    // Set Brightness
    public void setBrightness(Window window, int value) {
        WindowManager.LayoutParams lp = window.getAttributes();
        if (null != lp) {
            // Window brightness is a 0–1 fraction, so the dial value is divided by the dial
            // maximum; with arcMax 100, a value of 40 gives 0.4.
            lp.screenBrightness = value / arcMax;
            window.setAttributes(lp);
        }
    }

    // Get Brightness
    public int getBrightness(Window window) {
        int intBright = 0;
        WindowManager.LayoutParams lp = window.getAttributes();
        if (null != lp) {
            float brightnessX = window.getAttributes().screenBrightness;
            // -1 is the override-none value, where the window follows the system setting; it is
            // reported as a full dial.
            if (brightnessX == -1) {
                intBright = (int) arcMax;
            } else {
                // The cast truncates: 0.456 × 100 gives 45.
                intBright = (int) (brightnessX * arcMax);
            }
        }
        return intBright;
    }

    // Vibration
    public void vibrate(int mSecs) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (null != v) {
            // The argument is a duration in milliseconds.
            v.vibrate(mSecs);
        }
    }

    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermision(String[] permissions) {
        // Request code 2; the answer comes back to the activity's permission-result callback under
        // that code.
        ActivityCompat.requestPermissions(activity, permissions, 2);
    }

    // SOS Flash Blink
    public void sosLedFlashBlink() {
        // Set before the thread starts, so the loop condition holds on entry.
        runningSosClass = true;
        sosClass = new sosFlashBlinkTask();
        // Each call starts a new thread that runs the task once and ends with it. The loop inside
        // run() keeps blinking until the flag clears.
        new Thread(sosClass).start();
        isFlashOpen = true;
    }

    // SOS Flash Close
    public void sosLedFlashClose() {
        // stop() clears the flag and posts an "off" frame. The 200 ms pause lets the worker, which
        // checks the flag after every 100 ms sleep, see it and exit.
        if (null != sosClass) {
            sosClass.stop();
            try {
                Thread.sleep(200);
            } catch (Exception ex) {
            }
        }
        // Cleared even when no task exists. The SOS screen task loops on the same flag, so this
        // ends that loop too.
        runningSosClass = false;
        isFlashOpen = false;
        sosClass = null;
    }

    // Torch Flash Blink
    public void torchLedFlashBlink(int blnkPeriot) {
        // Stored before the thread starts, because run() returns at once when it reads a negative
        // period; 0 keeps the LED lit.
        blinkPeriot = blnkPeriot;
        torchClass = new torchFlashBlinkTask();
        new Thread(torchClass).start();
        isFlashOpen = true;
    }

    // Torch Flash Close
    public void torchLedFlashClose() {
        if (null != torchClass) {
            // stop() sets the period to -1, and waitSeconds checks it after each slice, so the
            // worker exits within about one slice before the pause ends.
            torchClass.stop();
            try {
                Thread.sleep(200);
            } catch (Exception ex) {
            }
        }
        isFlashOpen = false;
        torchClass = null;
    }

    public boolean isFlashOpen() {
        return isFlashOpen;
    }

    public boolean isScreenFlashOpen() {
        return isScreenFlashOpen;
    }

    // SOS Blink
    public void sosScreenFlashBlink(View view, int color) {
        // The screen SOS task loops on the same flag as the LED SOS task.
        runningSosClass = true;
        isScreenFlashOpen = true;
        sosScreenClass = new sosScreenBlinkTask(view, color);
        new Thread(sosScreenClass).start();
    }

    // SOS Blink Close
    public void sosScreenFlashClose() {
        if (null != sosScreenClass) {
            sosScreenClass.stop();
            try {
                Thread.sleep(200);
            } catch (Exception ex) {
            }
        }
        isScreenFlashOpen = false;
        sosScreenClass = null;
    }

    // Torch Blink
    public void torchScreenFlashBlink(View view, int color, int blinkTime) {
        runningSosClass = true;
        isScreenFlashOpen = true;
        // A blinkTime of 0 keeps the view lit, and a negative one makes the new thread exit at
        // once.
        blinkPeriot = blinkTime;
        torchScreenClass = new torchScreenBlinkTask(view, color);
        new Thread(torchScreenClass).start();
    }

    // Torch Blink Close
    public void torchScreenFlashClose() {
        // The period is set to -1 before stop() so the loop sees it on its next check. stop()
        // paints the view in its "on" colour, so the view stays coloured after closing.
        isScreenFlashOpen = false;
        blinkPeriot = -1;
        if (null != torchScreenClass) {
            torchScreenClass.stop();
            try {
                Thread.sleep(200);
            } catch (Exception ex) {
            }
        }
    }

    // Change Blinking Period
    public void changeBlinkPeriot(int blinkTime) {
        // Running torch tasks read the new value: waitSeconds checks it between slices, and the
        // next half-cycle uses it. A value of 0 keeps the light on; a negative value ends the
        // task.
        blinkPeriot = blinkTime;
    }

    // Checks if the camera exists
    public boolean isCameraExist() {
        // This feature flag reports a back-facing camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    // Has Flash and Open Camera
    public boolean hasFlashAndOpenCamera() {
        // Returns true only when a back camera with a usable flash exists. On the Camera1 path it
        // also opens the camera and keeps it open on success, so the caller must later call
        // relaeseCamera.
        boolean hasFlash = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Camera2 is tried only from API 23, where CameraManager.setTorchMode exists. Without
            // a back camera the method returns false here, without trying Camera1.
            backCamera2ID = findBackCamera2ID();
            if (backCamera2ID == -1)
                return hasFlash;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                allowCamera2Support = allowCamera2Support(backCamera2ID);
            }
        }
        // The Camera2 path only reads FLASH_INFO_AVAILABLE; it opens no camera, and triggerFlash
        // later uses torch mode through cameraManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && allowCamera2Support) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                CameraCharacteristics cc = cameraManager.getCameraCharacteristics(String.valueOf(backCamera2ID));
                if (cc.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK)
                    hasFlash = cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            } catch (AndroidException e) {
                e.printStackTrace();
            }
        } else {
            // Camera1 path, taken below API 23 or when the back camera is LEGACY or of unknown
            // level. findBackCameraID keeps the old field value when no camera matches, so it is
            // reset to -1 first.
            backCameraID = -1;
            backCameraID = findBackCameraID();
            if (backCameraID == -1)
                return hasFlash;
            try {
                // Camera.open throws a RuntimeException when the camera is busy or unavailable;
                // that is reported as "no flash".
                camera = Camera.open(backCameraID);
            } catch (Exception e) {
                return hasFlash;
            }
            if (null == camera)
                return hasFlash;

            Camera.Parameters param = camera.getParameters();
            //if this parameter is not supported by device, is returned null
            if (null == param.getFlashMode()) {
                hasFlash = false;
                camera.release();
            } else {
                //list with all supported modes by device
                List<String> supportedFlashModes = param.getSupportedFlashModes();
                //If there is no mode or there is only one mode, which is the off is returned
                if (null == supportedFlashModes || supportedFlashModes.isEmpty()
                        || (supportedFlashModes.size() == 1 &&
                        supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
                    hasFlash = false;
                    camera.release();
                } else {
                    //List of Torch and On parameters are controlled
                    List<String> supportedModes = param.getSupportedFlashModes();
                    // The camera stays open only when both ON and TORCH are listed; every other
                    // branch releases it.
                    if (supportedModes.contains(Camera.Parameters.FLASH_MODE_ON)
                            && supportedModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        cameraParameters = camera.getParameters();
                        preview = activity.findViewById(R.id.PREVIEW);
                        mHolder = preview.getHolder();
                        // triggerFlash starts the preview to light the LED. This callback binds
                        // the camera to the PREVIEW surface once that surface exists, and stops
                        // the preview when the surface is destroyed.
                        mHolder.addCallback(new SurfaceHolder.Callback() {
                            public void surfaceCreated(SurfaceHolder holder) {
                                mHolder = holder;
                                try {
                                    camera.setPreviewDisplay(mHolder);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            public void surfaceChanged(SurfaceHolder holder, int format,
                                                       int width, int height) {
                            }
                            public void surfaceDestroyed(SurfaceHolder holder) {
                                try {
                                    if (camera != null)
                                        camera.stopPreview();
                                    mHolder = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Marks that the camera is held.
                        isCamera1Open = true;
                        hasFlash = true;
                    } else {
                        camera.release();
                    }
                }
            }
        }

        return hasFlash;
    }

    // Is Camera 1 Open
    public boolean isCamera1Open() {
        return isCamera1Open;
    }

    // Release Camera for Camera 1
    public void relaeseCamera() {
        // Only the Camera1 path holds a camera, so on the Camera2 path this does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                allowCamera2Support == false) {
            if (null != camera) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            isCamera1Open = false;
        }
    }

    // Trigger Flash
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void triggerFlash(boolean changeFlash) {
        // Camera2 path: the torch is switched by camera ID through cameraManager, which only
        // hasFlashAndOpenCamera sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                allowCamera2Support == true) {
            try {
                cameraManager.setTorchMode(String.valueOf(backCamera2ID), changeFlash);
            } catch (AndroidException e) {
                Log.e(TAG, "Camera access exception: " + e);
                e.printStackTrace();
            }
        } else {
            try {
                // Camera1 path: fresh parameters are read each time. A null camera raises a
                // NullPointerException, which is a RuntimeException and is caught below, so the
                // call then does nothing.
                cameraParameters = camera.getParameters();
                if (changeFlash) {
                    List<String> supportedModes = cameraParameters.getSupportedFlashModes();
                    if (null != supportedModes) {
                        // TORCH is preferred. With only ON available, the preview is started and
                        // an autofocus run is begun, whose callback ignores the result.
                        if (supportedModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(cameraParameters);
                            camera.startPreview();
                        } else if (supportedModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                            camera.setParameters(cameraParameters);
                            camera.startPreview();
                            camera.autoFocus(new Camera.AutoFocusCallback() {
                                @Override
                                public void onAutoFocus(boolean success, Camera camera) {
                                    return;
                                }

                            });
                        }
                    }
                } else {
                    // Switching off sets mode OFF and stops the preview that switching on started.
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParameters);
                    camera.stopPreview();
                }
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the first back-facing Camera1 index. If none matches, it returns whatever
     * backCameraID held before the call, which is why the caller resets it to -1.
     */
    int findBackCameraID() {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraID = i;
                break;
            }
        }
        return backCameraID;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    int findBackCamera2ID() {
        try {
            CameraManager mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // The loop does not break, so when several cameras face back the last one listed wins;
            // with none, the previous field value is returned.
            for (final String cameraID : mCameraManager.getCameraIdList()) {
                CameraCharacteristics cc = mCameraManager.getCameraCharacteristics(cameraID);
                if (cc.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK)
                    backCamera2ID = Integer.parseInt(cameraID);
            }
        } catch (AndroidException e) {
            e.printStackTrace();
        }
        return backCamera2ID;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean allowCamera2Support(int cameraNumber) {
        boolean supported = false;
        CameraManager mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        String cameraId = "";
        int nsupportedCamera2Level = 0;
        // Any AndroidException leaves supported false, which selects the Camera1 path.
        try {
            // The argument is a camera ID, as findBackCamera2ID returns it, not a position in
            // getCameraIdList().
            cameraId = String.valueOf(cameraNumber);
            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(cameraId);
            int deviceLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);

            nsupportedCamera2Level = -1;

            // Only LIMITED and FULL allow Camera2. LEGACY and any other level (which leaves -1)
            // fall back to the Camera1 path.
            switch (deviceLevel) {
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
                    Log.d(TAG, "Camera " + cameraNumber + " has LEGACY Camera2 support");
                    nsupportedCamera2Level = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
                    break;

                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
                    Log.d(TAG, "Camera " + cameraNumber + " has LIMITED Camera2 support");
                    nsupportedCamera2Level = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED;
                    break;

                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
                    Log.d(TAG, "Camera " + cameraNumber + " has FULL Camera2 support");
                    nsupportedCamera2Level = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL;
                    break;

                default:
                    Log.d(TAG, "Camera " + cameraNumber + " has unknown Camera2 support?!");
            }
            if (nsupportedCamera2Level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED
                    || nsupportedCamera2Level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL) {
                supported = true;
            }
        } catch (AndroidException e) {
            e.printStackTrace();
        }
        return supported;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void checkCamera2Support() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraManager mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            int camerasTotal = 0;
            String[] cameraIds = null;
            try {
                cameraIds = mCameraManager.getCameraIdList();
                camerasTotal = cameraIds.length;
            } catch (AndroidException e) {
                e.printStackTrace();
            } catch (AssertionError e) {
                e.printStackTrace();
            }
            if (camerasTotal == 0) {
                Log.d(TAG, "0 cameras");
                return;
            }

            for (int i = 0; i < camerasTotal; i++) {
                if (!allowCamera2Support(Integer.parseInt(cameraIds[i]))) {
                    // The log shows the list position i, while the check used the camera's ID.
                    Log.d(TAG, "camera " + i + " doesn't have limited or full support for Camera2 API");
                }
            }
        }
    }

    /**
     * Returns the diagonal in inches, from the physical pixel size divided by the dots per inch on
     * each axis.
     */
    public double getScreenSizeInches(Activity activity) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        // Only 4.2 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            android.graphics.Point p = new android.graphics.Point();
            try {
                // getRealSize is called through reflection and includes the system bars. If it
                // fails, the width and height from getMetrics stay in use.
                Display.class.getMethod("getRealSize", android.graphics.Point.class)
                        .invoke(display, p);
                width = p.x;
                height = p.y;
            } catch (Exception e) {
            }
        }

        // Only 4.0 to 4.1
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // On 4.0–4.1 the hidden getRawWidth and getRawHeight methods are used; failures
                // keep the metric values.
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                width = (Integer) mGetRawW.invoke(display);
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                height = (Integer) mGetRawH.invoke(display);
            } catch (Exception ignored) {
            }
        }

        double x = 0, y = 0;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay().getMetrics(dm);
        // width / xdpi is a float division. For 1080 × 1920 at 420 dpi: 2.571² ≈ 6.61 and 4.571² ≈
        // 20.90, and √27.51 ≈ 5.25 inches.
        x = Math.pow(width / dm.xdpi, 2);
        y = Math.pow(height / dm.ydpi, 2);
        return Math.sqrt(x + y);
    }

    public int randInt(int min, int max) {
        Random rand = new Random();
        // Both ends are included: min 1 and max 6 give nextInt(6), so 0–5, plus 1, so 1–6.
        // Requires max ≥ min, or nextInt throws IllegalArgumentException.
        return rand.nextInt(max - min + 1) + min;
    }

    // Show Dialog
    public void showDialog(Context context, int type) {
        AlertDialog.Builder db = new AlertDialog.Builder(context);
        switch (type) {
            case FLASH_NOT_SUPPORTED: { // No Support
                db.setMessage(context.getResources().getString(R.string.strNoSupport))
                        .setCancelable(false)
                        .setNeutralButton(context.getResources().getString(R.string.strClose), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                AlertDialog dialog = db.create();
                dialog.show();
            }
            break;
            case FLASH_TORCH_NOT_SUPPORTED: { // No Torch Support
                db.setMessage(context.getResources().getString(R.string.strNoTourch))
                        .setCancelable(false)
                        .setNeutralButton(context.getResources().getString(R.string.strClose), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                AlertDialog dialog = db.create();
                dialog.show();
            }
            break;
        }
    }

    /*** SOS FLASH BLINKING ***/
    private class sosFlashBlinkTask implements Runnable {
        /**
         * Each pattern element lasts five 100 ms sleeps, so 500 ms: 1 is lit and 0 is dark. The
         * pattern gives three 1-unit flashes, then three 2-unit flashes, then three more 1-unit
         * flashes, 21 units or 10.5 s per repeat.
         */
        @Override
        public void run() {
            boolean wasOn = false;
            int nDashLen = 100;
            int morsePattern[] = new int[]{
                    1, 0, 1, 0, 1, 0,
                    1, 1, 0, 1, 1, 0, 1, 1, 0,
                    1, 0, 1, 0, 1, 0};
            while (runningSosClass) {
                for (int i = 0; i < morsePattern.length; i++) {
                    // A frame is posted only when the state changes, so two consecutive 1s become
                    // one long flash.
                    if (wasOn != (morsePattern[i] != 0) && runningSosClass == true) {
                        paintView(morsePattern[i] == 0 ? false : true);
                        wasOn = morsePattern[i] != 0;
                    }
                    // The 500 ms unit is split into five sleeps with a check after each, so a stop
                    // is seen within about 100 ms.
                    sleep(nDashLen);
                    if (runningSosClass == false) return;
                    sleep(nDashLen);
                    if (runningSosClass == false) return;
                    sleep(nDashLen);
                    if (runningSosClass == false) return;
                    sleep(nDashLen);
                    if (runningSosClass == false) return;
                    sleep(nDashLen);
                    if (runningSosClass == false) return;
                }
            }
        }

        /**
         * The task runs on its own thread, and triggerFlash and the status views are changed on
         * the UI thread.
         */
        private void paintView(Boolean OnOff) {
            // The task runs on its own thread, so camera and view changes are posted to the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    triggerFlash(OnOff);
                    setStatus(OnOff);
                }
            });
        }

        /**
         * The flag is cleared before the "off" frame is posted, so the task posts no new "on"
         * frame once the flag is seen.
         */
        public void stop() {
            runningSosClass = false;
            paintView(false);
        }

        void sleep(int duration) {
            try {
                Thread.sleep(duration);
            } catch (Exception e) {
            }
        }

        /**
         * Status panel look for SOS: white icon while lit, red icon on the passive background
         * while dark.
         */
        void setStatus(Boolean OnOff) {
            if (OnOff == true) {
                constStatus.setBackgroundResource(R.drawable.sos_selected);
                imgFlashIcon.setImageResource(R.mipmap.flashiconwhite);
            } else {
                constStatus.setBackgroundResource(R.drawable.sos_selected_passive);
                imgFlashIcon.setImageResource(R.mipmap.flashiconred);
            }
        }
    }

    /*** SOS SCREEN BLINKING ***/
    private class sosScreenBlinkTask implements Runnable {
        /**
         * Colour used for the lit state.
         */
        int color = 0;
        View view = null;

        sosScreenBlinkTask(View vw, int newColor) {
            view = vw;
            color = newColor;
        }

        @Override
        public void run() {
            boolean wasOn = false;
            int nDashLen = 100;
            int morsePattern[] = new int[]{
                    1, 0, 1, 0, 1, 0,
                    1, 1, 0, 1, 1, 0, 1, 1, 0,
                    1, 0, 1, 0, 1, 0};
            while (runningSosClass) {
                for (int i = 0; i < morsePattern.length; i++) {
                    // A frame is posted only when the state changes; the timing matches the LED
                    // SOS task.
                    if (wasOn != (morsePattern[i] != 0) && runningSosClass == true) {
                        paintView(morsePattern[i] == 0 ? false : true);
                        wasOn = morsePattern[i] != 0;
                    }
                    sleep(nDashLen);
                    if (runningSosClass == false) return;
                    sleep(nDashLen);
                    if (runningSosClass == false) return;
                    sleep(nDashLen);
                    if (runningSosClass == false) return;
                    sleep(nDashLen);
                    if (runningSosClass == false) return;
                    sleep(nDashLen);
                    if (runningSosClass == false) return;
                }
            }
        }

        private void paintView(Boolean OnOff) {
            // Black is the off colour.
            int nColor = Color.BLACK;
            if (OnOff == true)
                nColor = color;
            int finalNColor = nColor;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // getTag() must be non-null. A view tagged "Oval" must be a Croller, and both
                    // of its circles are recoloured; any other view gets a plain background
                    // colour.
                    if (view.getTag().toString().equals("Oval")) {
                        Croller cv = (Croller) view;
                        cv.setBackCircleColor(finalNColor);
                        cv.setMainCircleColor(finalNColor);
                    } else {
                        view.setBackgroundColor(finalNColor);
                    }
                    setStatus(!OnOff);
                }
            });
        }

        /**
         * stop() paints the "on" colour, so the view ends coloured rather than black.
         */
        public void stop() {
            runningSosClass = false;
            paintView(true);
        }

        void sleep(int duration) {
            try {
                Thread.sleep(duration);
            } catch (Exception e) {
            }
        }

        void setStatus(Boolean OnOff) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /*** TORCH FLASH BLINKING ***/
    private class torchFlashBlinkTask implements Runnable {
        @Override
        public void run() {
            boolean wasOn = false;
            // With a period of 0 the light is turned on once and stays on; a negative period ends
            // the thread.
            while (true) {
                if (blinkPeriot < 0) return;
                if (wasOn == false) {
                    wasOn = true;
                    paintView(true);
                }
                // One cycle is lit for one half-period, then dark for one half-period; wasOn is
                // then reset, so the next pass lights it again.
                if (blinkPeriot > 0) {
                    waitSeconds(blinkPeriot);
                    paintView(false);
                    waitSeconds(blinkPeriot);
                    wasOn = false;
                }
            }
        }

        private void paintView(Boolean OnOff) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    triggerFlash(OnOff);
                    setStatus(OnOff);
                }
            });
        }

        public void stop() {
            blinkPeriot = -1;
            paintView(false);
        }

        /**
         * Each half-cycle is five sleeps of second × 100 ms. A period of 2 gives five 200 ms
         * sleeps, so 1 s lit and 1 s dark. After each slice it returns once the period drops below
         * 1, so 0 or -1 takes effect within one slice.
         */
        void waitSeconds(float second) {
            try {
                if (blinkPeriot > 0)
                    Thread.sleep((long) ((second * 500.0f) / 5.0f));
                if (blinkPeriot < 1) return;
                if (blinkPeriot > 0)
                    Thread.sleep((long) ((second * 500.0f) / 5.0f));
                if (blinkPeriot < 1) return;
                if (blinkPeriot > 0)
                    Thread.sleep((long) ((second * 500.0f) / 5.0f));
                if (blinkPeriot < 1) return;
                if (blinkPeriot > 0)
                    Thread.sleep((long) ((second * 500.0f) / 5.0f));
                if (blinkPeriot < 1) return;
                if (blinkPeriot > 0)
                    Thread.sleep((long) ((second * 500.0f) / 5.0f));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Status panel look for torch blinking: white icon while lit, blue icon on the passive
         * background while dark.
         */
        void setStatus(Boolean OnOff) {
            if (OnOff == true) {
                constStatus.setBackgroundResource(R.drawable.gray_selected);
                imgFlashIcon.setImageResource(R.mipmap.flashiconwhite);
            } else {
                constStatus.setBackgroundResource(R.drawable.gray_selected_passive);
                imgFlashIcon.setImageResource(R.mipmap.flashiconblue);
            }
        }
    }

    /*** TORCH SCREEN BLINKING ***/
    private class torchScreenBlinkTask implements Runnable {
        int color = 0;
        View view = null;

        torchScreenBlinkTask(View vw, int newColor) {
            view = vw;
            color = newColor;
        }

        @Override
        public void run() {
            boolean wasOn = false;
            while (true) {
                // Same loop as the LED torch task. It ends only on a negative period, which
                // torchScreenFlashClose sets before calling stop().
                if (blinkPeriot < 0) return;
                if (wasOn == false) {
                    wasOn = true;
                    paintView(true);
                }
                if (blinkPeriot > 0) {
                    sleep(blinkPeriot);
                    paintView(false);
                    sleep(blinkPeriot);
                    wasOn = false;
                }
            }
        }

        private void paintView(Boolean OnOff) {
            int nColor = Color.BLACK;
            if (OnOff == true)
                nColor = color;
            int finalNColor = nColor;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // A view tagged "Oval" must have a GradientDrawable background, whose fill
                    // colour is changed; other views get a plain background colour.
                    if (view.getTag().toString().equals("Oval")) {
                        GradientDrawable GD = (GradientDrawable) view.getBackground();
                        GD.setColor(finalNColor);
                    } else {
                        view.setBackgroundColor(finalNColor);
                    }
                }
            });
        }

        /**
         * Clears the shared SOS flag and paints the view in its "on" colour. The loop itself ends
         * on the negative period.
         */
        public void stop() {
            runningSosClass = false;
            paintView(true);
        }

        /**
         * Same slicing as waitSeconds: five sleeps of second × 100 ms, cut short once the period
         * drops below 1.
         */
        void sleep(float second) {
            try {
                if (blinkPeriot > 0)
                    Thread.sleep((long) ((second * 500.0f) / 5.0f));
                if (blinkPeriot < 1) return;
                if (blinkPeriot > 0)
                    Thread.sleep((long) ((second * 500.0f) / 5.0f));
                if (blinkPeriot < 1) return;
                if (blinkPeriot > 0)
                    Thread.sleep((long) ((second * 500.0f) / 5.0f));
                if (blinkPeriot < 1) return;
                if (blinkPeriot > 0)
                    Thread.sleep((long) ((second * 500.0f) / 5.0f));
                if (blinkPeriot < 1) return;
                if (blinkPeriot > 0)
                    Thread.sleep((long) ((second * 500.0f) / 5.0f));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear mapping from one range onto another: 5 in 0–10 mapped onto 0–100 gives 0.5, then 50.
     * Equal nMin and nMax divide by zero and give Infinity or NaN.
     */
    public float normalizeVolume(float nIn, float nMin, float nMax, float nTarMin, float nTarMax) {
        float RetVal = (nIn - nMin) / (nMax - nMin);
        return nTarMin + (RetVal * (nTarMax - nTarMin));
    }

}
