/*
 * Drives a flashlight screen that lights either the camera LED or a full-screen colored area, in
 * solid or SOS mode. onCreate finds the views, wires the click listeners and builds two fade
 * drawables for the power button. It then either starts the camera and posts initActivity after
 * 700 ms, or asks for camera permission, whose result posts the same runnable. initActivity sets
 * up the rest: ads, the blink wheel, the brightness knob, battery and orientation listeners, the
 * wake lock and the settings popup. The handlers share the Boolean mode flags and the string tags
 * on the two mode buttons, and initViews redraws the screen from them.
 */
package tr.com.ellatix.brightflashlight2;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import tr.com.ellatix.brightflashlight2.croller.Croller;
import tr.com.ellatix.brightflashlight2.croller.OnCrollerChangeListener;
import tr.com.ellatix.brightflashlight2.horizontalwheelview.HorizontalWheelView;
import tr.com.ellatix.brightflashlight2.widgets.InternetConnection;
import tr.com.ellatix.brightflashlight2.widgets.RippleView;
import tr.com.ellatix.brightflashlight2.widgets.Variables;

/**
 * Also receives orientation sensor events, which rotate the compass image in onSensorChanged.
 */
public class actMain extends AppCompatActivity implements SensorEventListener {

    ImageView imgPower, imgBattery, imgSolidFlash, imgSettings, imgFlashIcon, imgColorChooser, imgArcCenter, imgLarger, imgCompass, imgScreenBack;
    TextView txtTickValue, txtSOSFlash, txtLed, txtScreen;
    PopupMenu popup;
    RippleView rippleView;
    ConstraintLayout constStatus, constScreen, constScreen2, constArcContainer;
    RelativeLayout constColorPalet;
    Croller croller;
    HorizontalWheelView horizontalWheel;
    /**
     * currentFader always holds one of the two fades built in onCreate. initViews picks it from
     * isSolidOrSosFlash, and rippleTimerThread animates whichever one it holds.
     */
    TransitionDrawable currentFader, powerONFader, powerSOSFader;
    /**
     * Null until initActivity runs, which is why onResume checks it before registering the battery
     * receiver.
     */
    IntentFilter batteryFilter;
    /**
     * Acquired once in initActivity and held until onDestroy releases it.
     */
    PowerManager.WakeLock wakeLock;
    ScaleAnimation buttonClickAnimation;
    /**
     * Assigned only in initActivity, so onPause, onResume and one branch of toggleInterface test
     * it for null before use.
     */
    private SensorManager SensorManage;
    /**
     * Created on the UI thread, so rippleTimerThread and its reposts run there and may touch views
     * directly.
     */
    Handler rippleHandler = new Handler();
    /**
     * Replaced with a new instance on every battery broadcast. Only the latest one is attached to
     * imgBattery.
     */
    AnimationDrawable animation = new AnimationDrawable();
    private AdView adView;
    AdView mAdView;
    private InterstitialAd interstitialAd;
    Variables variables;
    Window window;
    /**
     * isSolidOrSosFlash is true for solid and false for SOS, and isLEDorScreenMode is true for the
     * LED and false for the screen light. The mode buttons set switchMode while the light is on so
     * that the ripple loop stops at its next tick.
     */
    Boolean isPowerON = false, isSoundON = true, isSolidOrSosFlash = true, isLEDorScreenMode = true, switchMode = false;
    Boolean hasCameraPermission = false;
    Boolean isInternetConnected = false;

    /**
     * Kept so that selectInterface can dismiss a dialog that is still showing before it builds a
     * new one, and so that onDestroy can dismiss it.
     */
    Dialog dialog = null;
    int bannerLoadAttempt = 0;

    /**
     * Color picked from the palette. It starts as white to match the arc center set in
     * initActivity and is passed to the screen SOS blink.
     */
    int sosBlinkColor = Color.WHITE;
    /**
     * Last whole wheel step, so the vibration fires only when the step changes, not on every
     * rotation event.
     */
    int lastWhellValue = 0;

    /**
     * Half the marker's size in pixels: colorToucher lays the chooser out as a 16 by 16 square
     * centered on the touch point.
     */
    final int ichoserWidth = 8;
    final int ichoserHeight = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView. Calling it after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lytmain);
        imgPower = findViewById(R.id.imgPower);
        imgPower.setOnClickListener(PowerButtonClick);
        imgBattery = findViewById(R.id.imgBattery);
        imgSolidFlash = findViewById(R.id.imgSolidFlash);
        imgSolidFlash.setOnClickListener(SolidFlashButtonClick);
        imgSettings = findViewById(R.id.imgSettings);
        imgSettings.setOnClickListener(SettingsButtonClick);
        imgFlashIcon = findViewById(R.id.imgFlashIcon);
        imgColorChooser = findViewById(R.id.imgColorChooser);
        imgArcCenter = findViewById(R.id.imgArcCenter);
        imgLarger = findViewById(R.id.imgLarger);
        imgLarger.setOnClickListener(ScreenEnlargerClick);
        imgCompass = findViewById(R.id.imgCompass);
        imgScreenBack = findViewById(R.id.imgScreenBack);
        imgScreenBack.setOnClickListener(screenBackClick);
        horizontalWheel = findViewById(R.id.horizontalWheel);
        txtTickValue = findViewById(R.id.txtTickValue);
        txtSOSFlash = findViewById(R.id.txtSOSFlash);
        txtSOSFlash.setOnClickListener(SOSFlashButtonClick);
        txtLed = findViewById(R.id.txtLed);
        txtLed.setOnClickListener(LedButtonClick);
        txtScreen = findViewById(R.id.txtScreen);
        txtScreen.setOnClickListener(SecreenButtonClick);
        croller = findViewById(R.id.croller);
        rippleView = findViewById(R.id.rippleBackground);
        constStatus = findViewById(R.id.constStatus);
        constColorPalet = findViewById(R.id.constColorPalet);
        constArcContainer = findViewById(R.id.constArcContainer);
        constScreen = findViewById(R.id.constScreen);
        constScreen2 = findViewById(R.id.constScreen2);

        // The helper gets this activity as its context and is used for flash control, settings,
        // permissions and utilities throughout.
        variables = new Variables(actMain.this);

        Drawable[] layers1 = new Drawable[2];
        layers1[0] = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.power_led1);
        layers1[1] = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.power_led2);
        // startTransition fades from layer 0 to layer 1 and reverseTransition fades back, which
        // gives the power button its pulse.
        powerONFader = new TransitionDrawable(layers1);

        Drawable[] layers2 = new Drawable[2];
        layers2[0] = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.power_sos1);
        layers2[1] = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.power_sos2);
        powerSOSFader = new TransitionDrawable(layers2);

        // Solid mode is the default, matching the initial isSolidOrSosFlash of true.
        currentFader = powerONFader;

        hasCameraPermission = variables.hasCameraPermission();

        // Without camera permission, onCreate skips initActivity. It runs later from
        // onRequestPermissionsResult once the request is granted or denied.
        if (hasCameraPermission) {
            // initCamera may simulate a power click before initActivity runs. At that point
            // isInternetConnected is false and interstitialAd is null, so the ad branch in
            // initViews only reaches loadInterstitialAd, which returns early.
            initCamera();
            // Posted on imgPower's handler with a 700 ms delay, so the rest of setup runs after
            // the first layout pass.
            imgPower.postDelayed(initActivity, 700);
        } else {
            variables.requestPermision(new String[]{Manifest.permission.CAMERA});
        }
    }

    private Runnable initActivity = new Runnable() {
        @Override
        public void run() {
            window = getWindow();

            // Shrinks a pressed view to 90% about its center over 25 ms. Every click handler
            // checks it for null because a click can arrive before this line runs.
            buttonClickAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            buttonClickAnimation.setDuration(25);
            buttonClickAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            buttonClickAnimation.setRepeatMode(Animation.REVERSE);

            // A stored value of 0 means no interface has been chosen yet, so the chooser is shown.
            // A value of 2 means simple, and toggleInterface hides the advanced controls. A value
            // of 1 leaves everything visible.
            if (variables.getAdvancedInterface() == 0) {
                selectInterface();
            } else if (variables.getAdvancedInterface() == 2) {
                toggleInterface();
            }

            // A banner 50 dp high is added to banner_container and asked to load at once.
            adView = new AdView(actMain.this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.banner_container);
            adContainer.addView(adView);
            adView.loadAd();

            interstitialAd = new InterstitialAd(actMain.this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
            // The connection is checked once here. The result also decides whether initViews may
            // show an interstitial and what the back button does.
            isInternetConnected = InternetConnection.checkConnection(actMain.this);
            if (isInternetConnected) {
                loadInterstitialAd(false);
                adView.loadAd();
            }

            horizontalWheel.setListener(new HorizontalWheelView.Listener() {
                @Override
                public void onRotationChanged(double radians) {
                    // The wheel angle in the 0 to 360 range is mapped onto 0 to 10 and truncated
                    // to an int, the same conversion PowerButtonClick uses before starting the
                    // torch.
                    int whellIntValye = (int) variables.normalizeVolume((float) horizontalWheel.getDegreesAngle(),
                            0, 360, 0, 10);

                    if (isSoundON && lastWhellValue != whellIntValye) {
                        variables.vibrate(10);
                        lastWhellValue = whellIntValye;
                    }

                    // The blink period and the label update on every rotation event, even when the
                    // step has not changed.
                    variables.changeBlinkPeriot(whellIntValye);
                    txtTickValue.setText(String.valueOf(whellIntValye));
                }
            });

            // Touches on the palette pick the screen-light color. See colorToucher.
            constColorPalet.setOnTouchListener(colorToucher);
            croller.setOnCrollerChangeListener(new OnCrollerChangeListener() {
                @Override
                public void onProgressChanged(Croller croller, int progress) {
                }

                @Override
                public void onStartTrackingTouch(Croller croller) {

                }

                @Override
                public void onStopTrackingTouch(Croller croller) {
                    // Brightness is written only when the drag ends, so intermediate progress
                    // values never reach the window.
                    variables.setBrightness(window, croller.getProgress());
                }
            });

            // The knob starts at the window's current brightness, so the first drag continues from
            // the real value.
            croller.setProgress(variables.getBrightness(window));

            ((GradientDrawable) imgArcCenter.getBackground()).setColor(Color.WHITE);

            // The two power actions also trigger the receiver. For any intent without EXTRA_LEVEL,
            // the level reads as 0.
            batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // level right away. It is unregistered in onPause and registered again in onResume.
            registerReceiver(mBatInfoReceiver, batteryFilter);

            // TYPE_ORIENTATION reports the azimuth in degrees in values[0], which onSensorChanged
            // turns into the compass rotation.
            SensorManage = (SensorManager) getSystemService(SENSOR_SERVICE);
            SensorManage.registerListener(actMain.this, SensorManage.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);

            // toggleInterface sets the compass's visibility again whenever an interface is chosen
            // later from the dialog.
            if (variables.getScreenSizeInches(actMain.this) <= 10) { // 10 inch
                imgCompass.setVisibility(View.GONE);
                imgSettings.setVisibility(View.GONE);
            }

            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off, so the blink
            // timers can continue.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
            wakeLock.acquire();

            // Menu items are matched by their title text against string resources. A title that
            // does not equal one of the three strings does nothing.
            popup = new PopupMenu(actMain.this, imgSettings, Gravity.CENTER);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.settings, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getTitle().toString().equals(getString(R.string.vote_me))) {
                        final String appPackageName = getPackageName();
                        try {
                            // This opens the store app's listing for this package. If no activity
                            // can handle the market scheme, the catch retries with the web
                            // listing.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    } else if (item.getTitle().toString().equals(getString(R.string.no_ads))) {
                        Toast.makeText(actMain.this, "Coming Soon..", Toast.LENGTH_SHORT).show();
                    } else if (item.getTitle().toString().equals(getString(R.string.select_interface))) {
                        selectInterface();
                    }
                    return false;
                }
            });
        }
    };

    View.OnTouchListener colorToucher = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            RelativeLayout canvasImage = (RelativeLayout) v;

            final int x = (int) event.getX();
            final int y = (int) event.getY();

            // Each coordinate is clamped to the range 0 to size minus 1 so that getPixel stays in
            // bounds. On a 300-pixel-wide palette, x = -5 becomes 0 and x = 300 becomes 299.
            int touchX = x < 0 ? 0 : x;
            touchX = x >= constColorPalet.getWidth() ? constColorPalet.getWidth() - 1 : touchX;
            int touchY = y < 0 ? 0 : y;
            touchY = y >= constColorPalet.getHeight() ? constColorPalet.getHeight() - 1 : touchY;

            // The palette is rendered into its drawing cache to get a bitmap of what is on screen.
            // The pixel under the clamped touch point becomes the picked color.
            canvasImage.setDrawingCacheEnabled(true);

            Bitmap bmp = Bitmap.createBitmap(canvasImage.getDrawingCache());
            canvasImage.setDrawingCacheEnabled(false);

            sosBlinkColor = bmp.getPixel(touchX, touchY);

            // The picked color is applied to the knob, the arc center and the full-screen light
            // layer, so all three always match.
            croller.setBackCircleColor(sosBlinkColor);
            croller.setMainCircleColor(sosBlinkColor);

            ((GradientDrawable) imgArcCenter.getBackground()).setColor(sosBlinkColor);

            constScreen2.setBackgroundColor(sosBlinkColor);

            // The marker is laid out directly, centered on the touch point. A touch at (100, 40)
            // gives the rectangle from (92, 32) to (108, 48).
            imgColorChooser.layout(touchX - ichoserWidth, touchY - ichoserHeight, touchX + ichoserWidth, touchY + ichoserHeight);

            bmp.recycle();

            // Returning true consumes the touch, so move events keep arriving and dragging updates
            // the color continuously.
            return true;
        }
    };

    /**
     * Alternates the power icon's fade forward and back once a second while powered, pulsing the
     * ripple on each tick. rippleForward records which direction runs next.
     */
    private Runnable rippleTimerThread = new Runnable() {
        @Override
        public void run() {

            // The first tick after initViews fades forward from layer 0 to layer 1. Each later
            // tick reverses the direction.
            if (rippleForward) {
                // The ripple animation is used only above API 18. On older devices only the fade
                // runs.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) rippleView.animateRipple(10, 10);
                currentFader.startTransition(1000);
                rippleForward = false;
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) rippleView.animateRipple(10, 10);
                currentFader.reverseTransition(1000);
                rippleForward = true;
            }

            // A pending switchMode is consumed here and ends the loop without reposting. The loop
            // also ends once isPowerON is false. Only initViews starts it again.
            if (switchMode) {
                switchMode = false;
            } else {
                if (isPowerON) rippleHandler.postDelayed(this, 1000);
            }
        }
    };

    void selectInterface() {
        // A new dialog is built on every call, so a dialog that is still showing is dismissed
        // first to avoid stacking two.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();

        dialog = new Dialog(this, R.style.animatedDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Returning true for every key swallows all keys, and back only dismisses. With
        // setCancelable(false), touching outside does not close the dialog either.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.select_interface);

        final ImageView advancedView = dialog.findViewById(R.id.imgAdvanced);
        final ImageView simpleView = dialog.findViewById(R.id.imgSimple);

        advancedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonClickAnimation != null) view.startAnimation(buttonClickAnimation);
                dialog.dismiss();
                // The choice is stored as 1 for advanced or 2 for simple before toggleInterface
                // reads it back.
                variables.setAdvancedInterface(1);
                toggleInterface();
            }
        });

        simpleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonClickAnimation != null) view.startAnimation(buttonClickAnimation);
                dialog.dismiss();
                variables.setAdvancedInterface(2);
                toggleInterface();
            }
        });

        // The dialog is not shown while the activity is finishing, because showing a window for a
        // finishing activity can fail.
        if (!isFinishing()) dialog.show();
    }

    private void toggleInterface() {
        // The simple interface uses INVISIBLE rather than GONE, so the hidden controls keep their
        // space and the layout does not shift.
        int visibility = variables.getAdvancedInterface() == 2 ? View.INVISIBLE : View.VISIBLE;

        if (visibility == View.INVISIBLE) {
            // The sensor is unregistered and the compass animation cleared, so the rotation kept
            // by setFillAfter is dropped while the compass is hidden.
            if (SensorManage != null) SensorManage.unregisterListener(this);
            imgCompass.clearAnimation();
        } else {
            SensorManage.registerListener(actMain.this, SensorManage.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        }

        horizontalWheel.setVisibility(visibility);
        imgSolidFlash.setVisibility(visibility);
        txtSOSFlash.setVisibility(visibility);
        txtTickValue.setVisibility(visibility);
        txtLed.setVisibility(visibility);
        txtScreen.setVisibility(visibility);
        imgCompass.setVisibility(visibility);
    }

    /**
     * Tells rippleTimerThread which direction to fade next. It is never reset when the loop
     * restarts.
     */
    boolean rippleForward = true;

    /**
     * Toggles power and redraws the views. Only in LED mode does it also drive the flash hardware.
     * In screen mode the click changes only the views.
     */
    private View.OnClickListener PowerButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
// Perform action on click
            if (buttonClickAnimation != null) v.startAnimation(buttonClickAnimation);

            isPowerON = !isPowerON;

            initViews();

            if (isSoundON) variables.vibrate(10);

            if (isLEDorScreenMode) {
                if (isPowerON) {
                    if (isSolidOrSosFlash) {
                        txtLed.setBackgroundResource(R.drawable.gray_selected);
                        // The current wheel step from 0 to 10 sets the torch blink. The 255
                        // fallback is used only if the wheel is missing.
                        int intRotViewValue = horizontalWheel != null ? (int) variables.normalizeVolume((float) horizontalWheel.getDegreesAngle(), 0, 360, 0, 10) : 255;
                        variables.torchLedFlashBlink(intRotViewValue);
                    } else {
                        txtSOSFlash.setBackgroundResource(R.drawable.sos_selected);
                        variables.sosLedFlashBlink();
                    }
                } else {
                    if (isSolidOrSosFlash) {
                        txtLed.setBackgroundResource(R.drawable.gray_selected);
                        variables.torchLedFlashClose();
                    } else {
                        txtSOSFlash.setBackgroundResource(R.drawable.sos_selected);
                        variables.sosLedFlashClose();
                    }
                }
            }
        }
    };

    /**
     * Any running screen blink is stopped before the full-screen layer is shown. A blink restarts
     * on constScreen2 only in SOS mode with the SOS button tagged as selected.
     */
    private View.OnClickListener ScreenEnlargerClick = new View.OnClickListener() {
        public void onClick(View v) {
// Perform action on click
            if (buttonClickAnimation != null) v.startAnimation(buttonClickAnimation);

            if (variables.isScreenFlashOpen()) variables.sosScreenFlashClose();

            constScreen.setVisibility(View.VISIBLE);

            if (!isSolidOrSosFlash) {
                if (txtSOSFlash.getTag().toString().equals("sos_selected"))
                    variables.sosScreenFlashBlink(constScreen2, sosBlinkColor);
            }
        }
    };

    /**
     * Also reached from onBackPressed while the overlay is visible. It stops the screen light and
     * marks the active mode button passive, so the next mode click can start it again.
     */
    private View.OnClickListener screenBackClick = new View.OnClickListener() {
        public void onClick(View v) {
// Perform action on click
            if (buttonClickAnimation != null) v.startAnimation(buttonClickAnimation);

            if (variables.isScreenFlashOpen()) variables.sosScreenFlashClose();

            if (isSolidOrSosFlash) {
                imgSolidFlash.setBackgroundResource(R.drawable.gray_selected_passive);
                imgSolidFlash.setTag("gray_selected_passive");
            } else {
                txtSOSFlash.setBackgroundResource(R.drawable.sos_selected_passive);
                txtSOSFlash.setTag("sos_selected_passive");
            }

            constScreen.setVisibility(View.GONE);

        }
    };

    private View.OnClickListener SettingsButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
// Perform action on click
            if (buttonClickAnimation != null) v.startAnimation(buttonClickAnimation);

            if (popup != null) popup.show();
        }
    };

    private View.OnClickListener SolidFlashButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
// Perform action on click
            if (buttonClickAnimation != null) v.startAnimation(buttonClickAnimation);

            // If the light is on, this makes the ripple loop stop at its next tick.
            if (isPowerON) {
                switchMode = true;
            }

            isSolidOrSosFlash = true;

            // Picking solid mode turns off any LED flash, in either mode, and any screen flash,
            // and the power state is set back to off.
            if (variables.isFlashOpen()) {
                isPowerON = false;
                variables.sosLedFlashClose();
                variables.torchLedFlashClose();
            }

            if (variables.isScreenFlashOpen()) {
                isPowerON = false;
                variables.sosScreenFlashClose();
            }

            if (!isLEDorScreenMode) {
                // In screen mode, a passive solid button is switched to selected and the overlay
                // is shown. The early return skips initViews, which would otherwise redraw the off
                // state.
                if (imgSolidFlash.getTag().toString().equals("gray_selected_passive")) {
                    imgSolidFlash.setBackgroundResource(R.drawable.gray_selected);
                    constScreen.setVisibility(View.VISIBLE);
                    return;
                }
            }

            initViews();
        }
    };

    private View.OnClickListener SOSFlashButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
// Perform action on click
            if (buttonClickAnimation != null) v.startAnimation(buttonClickAnimation);

            if (isPowerON) {
                switchMode = true;
            }

            isSolidOrSosFlash = false;

            if (variables.isFlashOpen()) {
                isPowerON = false;
                variables.torchLedFlashClose();
                variables.sosLedFlashClose();
            }

            if (!isLEDorScreenMode) {
                // In screen mode, the SOS button's tag acts as an on/off switch for the screen
                // blink on the knob, and each branch returns before initViews. A tag of
                // sos_unselected falls through to initViews and only selects SOS mode.
                if (txtSOSFlash.getTag().toString().equals("sos_selected_passive")) {
                    txtSOSFlash.setBackgroundResource(R.drawable.sos_selected);
                    txtSOSFlash.setTag("sos_selected");

                    variables.sosScreenFlashBlink(croller, sosBlinkColor);
                    return;
                } else if (txtSOSFlash.getTag().toString().equals("sos_selected")) {
                    txtSOSFlash.setBackgroundResource(R.drawable.sos_selected_passive);
                    txtSOSFlash.setTag("sos_selected_passive");

                    variables.sosScreenFlashClose();
                    return;
                }
            }

            initViews();
        }
    };

    private View.OnClickListener LedButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
// Perform action on click
            if (buttonClickAnimation != null) v.startAnimation(buttonClickAnimation);

            isLEDorScreenMode = true;
            initLedScreenButtons();
        }
    };

    private View.OnClickListener SecreenButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
// Perform action on click
            if (buttonClickAnimation != null) v.startAnimation(buttonClickAnimation);

            isLEDorScreenMode = false;
            initLedScreenButtons();
        }
    };

    /**
     * Redraws the status area, both mode buttons, the flash icon and the power image from
     * isSolidOrSosFlash and isPowerON. It also starts or stops the ripple loop. The tags it sets
     * are read by the screen-mode handlers.
     */
    void initViews() {
        if (isSolidOrSosFlash) {
            currentFader = powerONFader;

            if (isPowerON) {
                constStatus.setBackgroundResource(R.drawable.gray_selected);

                imgSolidFlash.setBackgroundResource(R.drawable.gray_selected);
                imgSolidFlash.setTag("gray_selected");
                txtSOSFlash.setBackgroundResource(R.drawable.sos_unselected);
                txtSOSFlash.setTag("sos_unselected");

                imgFlashIcon.setImageResource(R.mipmap.flashiconwhite);

                rippleView.setRippleColor(R.color.rippelColorBlue);

                imgPower.setImageDrawable(currentFader);
                // A tick still pending from an earlier loop is dropped, so only one loop runs. A
                // zero delay starts it on the next handler message; it then reposts itself every
                // second.
                rippleHandler.removeCallbacks(rippleTimerThread);
                switchMode = false;
                rippleHandler.postDelayed(rippleTimerThread, 0);
                // A larger ripple marks switching on, apart from the small pulses of each timer
                // tick.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) rippleView.animateRipple(50, 50);

            } else {
                constStatus.setBackgroundResource(R.drawable.gray_selected_passive);

                imgSolidFlash.setBackgroundResource(R.drawable.gray_selected_passive);
                imgSolidFlash.setTag("gray_selected_passive");

                txtSOSFlash.setBackgroundResource(R.drawable.sos_unselected);
                txtSOSFlash.setTag("sos_unselected");

                imgFlashIcon.setImageResource(R.mipmap.flashiconblue);

                rippleView.stopRipple();
                // Switching off stops the ripple, but a timer tick that is already posted still
                // runs once and then stops because isPowerON is false.
                imgPower.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.power_sos1));
            }
        } else {
            currentFader = powerSOSFader;

            if (isPowerON) {
                constStatus.setBackgroundResource(R.drawable.sos_selected);

                imgSolidFlash.setBackgroundResource(R.drawable.gray_unselected);
                imgSolidFlash.setTag("gray_unselected");
                txtSOSFlash.setBackgroundResource(R.drawable.sos_selected);
                txtSOSFlash.setTag("sos_selected");

                imgFlashIcon.setImageResource(R.mipmap.flashiconwhite);

                rippleView.setRippleColor(R.color.rippelColorRed);

                imgPower.setImageDrawable(currentFader);
                rippleHandler.removeCallbacks(rippleTimerThread);
                switchMode = false;
                rippleHandler.postDelayed(rippleTimerThread, 0);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) rippleView.animateRipple(50, 50);
            } else {
                constStatus.setBackgroundResource(R.drawable.sos_selected_passive);

                imgSolidFlash.setBackgroundResource(R.drawable.gray_unselected);
                imgSolidFlash.setTag("gray_unselected");
                txtSOSFlash.setBackgroundResource(R.drawable.sos_selected_passive);
                txtSOSFlash.setTag("sos_selected_passive");

                imgFlashIcon.setImageResource(R.mipmap.flashiconred);

                rippleView.stopRipple();
                imgPower.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.power_sos1));
            }
        }

        // The interstitial path is taken only when randInt returns 10, one value in its 1 to 15
        // range. Otherwise the redraw ends here.
        int isShow = variables.randInt(1, 15);

        if (isShow == 10) {

            // The ad is shown only when connected and fully loaded. If not, a load is requested so
            // an ad may be ready the next time this path is taken.
            if (isInternetConnected && interstitialAd.isAdLoaded()) {
                showInterstitial();
            } else {
                loadInterstitialAd(false);
            }
        }
    }

    /**
     * LED mode shows the power button and hides the arc and the palette. Screen mode does the
     * reverse, after first switching the torch off.
     */
    void initLedScreenButtons() {
        if (isLEDorScreenMode) {
            constArcContainer.setVisibility(View.GONE);
            imgPower.setVisibility(View.VISIBLE);
            constColorPalet.setVisibility(View.GONE);

            txtLed.setBackgroundResource(R.drawable.led_or_screen_selected);
            txtScreen.setBackgroundResource(R.drawable.led_or_screen_unselected);


            if (isSolidOrSosFlash) {
                imgSolidFlash.setBackgroundResource(R.drawable.gray_selected_passive);
                txtSOSFlash.setBackgroundResource(R.drawable.sos_unselected);
            } else {
                imgSolidFlash.setBackgroundResource(R.drawable.gray_unselected);
                txtSOSFlash.setBackgroundResource(R.drawable.sos_selected_passive);
            }
        } else {
            // Power is forced off and the torch closed before initViews, so it draws the off state
            // and stops the ripple loop.
            isPowerON = false;

            if (variables.isFlashOpen()) variables.torchLedFlashClose();
            initViews();

            constArcContainer.setVisibility(View.VISIBLE);
            imgPower.setVisibility(View.GONE);
            constColorPalet.setVisibility(View.VISIBLE);

            txtLed.setBackgroundResource(R.drawable.led_or_screen_unselected);
            txtScreen.setBackgroundResource(R.drawable.led_or_screen_selected);

            if (isSolidOrSosFlash) {
                imgSolidFlash.setBackgroundResource(R.drawable.gray_selected_passive);
                txtSOSFlash.setBackgroundResource(R.drawable.sos_unselected);
            } else {
                imgSolidFlash.setBackgroundResource(R.drawable.gray_unselected);
                txtSOSFlash.setBackgroundResource(R.drawable.sos_selected_passive);
            }
        }
    }

    /**
     * Builds a looping animation that steps down from the highest battery image the level reaches
     * to battery0, at 500 ms per frame. At level 50 that is battery3, battery2, battery1 and
     * battery0, a two-second cycle. At level 0, or when the level is missing, only battery0 is
     * shown.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            animation = new AnimationDrawable();

            if (level >= 84) {
                animation.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.battery6), 500);
            }
            if (level >= 70) {
                animation.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.battery5), 500);
            }
            if (level >= 56) {
                animation.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.battery4), 500);
            }
            if (level >= 42) {
                animation.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.battery3), 500);
            }
            if (level >= 28) {
                animation.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.battery2), 500);
            }
            if (level >= 14) {
                animation.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.battery1), 500);
            }
            animation.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.battery0), 500);
            animation.setOneShot(false);

            imgBattery.setImageDrawable(animation);
            animation.start();
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A simulated power click turns an open flash off through the normal power path before the
        // camera is released.
        if (variables.isFlashOpen()) imgPower.performClick();
        if (variables.isCamera1Open()) variables.relaeseCamera();

        // Settings are saved before the wake lock and the ads are torn down, and super.onDestroy
        // runs last.
        variables.saveGameSettings();

        if (wakeLock != null) {
            wakeLock.release();
        }
        if (dialog != null) dialog.dismiss();
        if (mAdView != null) mAdView.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        if (adView != null) adView.destroy();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Catch exception when battery status receiver does not exist
        if (mBatInfoReceiver != null) {
            try {
                unregisterReceiver(mBatInfoReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
        // The orientation listener is dropped while paused. onResume registers it again unless the
        // simple interface is stored.
        if (SensorManage != null) SensorManage.unregisterListener(this);
    }

    void initCamera() {
        // If there is no camera, or no flash that can be opened, the activity falls back to screen
        // mode through disableFlash. The message is shown only below API 23.
        if (!variables.isCameraExist()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                Toast.makeText(this, getResources().getString(R.string.strNoSupport), Toast.LENGTH_LONG).show();

            disableFlash();
            return;
        } else if (!variables.hasFlashAndOpenCamera()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                Toast.makeText(this, getResources().getString(R.string.strNoSupport), Toast.LENGTH_LONG).show();

            disableFlash();
            return;
        }

        // On success, if the flash is not already on, a simulated power click turns it on, so the
        // app starts lit.
        if (!variables.isFlashOpen()) {
            PowerButtonClick.onClick(imgPower);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause, the battery receiver and, outside the simple interface, the orientation
        // listener are registered again. Both stay unset until initActivity has run.
        if (batteryFilter != null) registerReceiver(mBatInfoReceiver, batteryFilter);
        if (SensorManage != null && variables.getAdvancedInterface() != 2)
            SensorManage.registerListener(actMain.this, SensorManage.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onBackPressed() {

        // Back first closes the full-screen light overlay.
        if (constScreen.getVisibility() == View.VISIBLE) {
            imgScreenBack.performClick();
        } else {
            if (isInternetConnected) {
                // When a connection was found in initActivity, back opens actNativeAds with a
                // slide animation and finishes this activity instead of exiting.
                Intent NaTintent = new Intent(actMain.this, actNativeAds.class);
                startActivity(NaTintent);

                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

                finish();
            } else {
                // Without a connection, a second back press within 2000 ms of the first exits. The
                // delayed runnable clears the flag after that window.
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    return;
                }

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, getString(R.string.doubleback), Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);

            }
        }

    }

    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 2 is handled here. If grantResults is empty, the break is not reached,
            // control falls into default and only super runs.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    hasCameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (hasCameraPermission) {
                        initCamera();
                    } else {
                        disableFlash();
                    }
                    // Whether the permission was granted or denied, the rest of setup runs after
                    // the same 700 ms delay used in onCreate.
                    imgPower.postDelayed(initActivity, 700);
                    break;
                }
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Disables the LED button and switches to screen mode through the screen button's click
     * handler.
     */
    public void disableFlash() {
        txtLed.setEnabled(false);
        txtScreen.performClick();
    }

    private void loadInterstitialAd(boolean isReload) {
        if (interstitialAd == null) {
            return;
        }
        // Load only when no ad is ready yet
        if (!interstitialAd.isAdLoaded()) {
            // The load is posted to the UI thread, so callers may reach this from any thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();
                }
            });
        }
    }


    private void showInterstitial() {
        // Shows only a fully loaded ad. Otherwise nothing happens.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * The angle where the last compass rotation ended. It becomes the start of the next one, so
     * the image turns from where it stopped instead of jumping.
     */
    private float DegreeStart = 0f;

    public void onSensorChanged(SensorEvent event) {

        // The azimuth is rounded to a whole degree and negated, so the image turns against the
        // heading. A heading of 90 gives a target of -90 degrees.
        final float degree = Math.round(event.values[0]);

        RotateAnimation ra = new RotateAnimation(
                DegreeStart,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        ra.setInterpolator(new AccelerateDecelerateInterpolator());

        // Keeps the image at its final angle after the animation ends instead of snapping back.
        ra.setFillAfter(true);

        //how long the animation will take place
        ra.setDuration(350);
        // DegreeStart is updated even while the compass is hidden, so the next visible animation
        // starts near the current heading.
        if (imgCompass.getVisibility() == View.VISIBLE) imgCompass.startAnimation(ra);
        DegreeStart = -degree;
    }

    public void onAccuracyChanged(Sensor sensor, int accy) {

    }

}
