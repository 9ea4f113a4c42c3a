/*
 * Robolectric tests of how start-up reacts to the camera setup. A missing CAMERA permission is
 * requested with code 2, and granting it lights the torch and adds one banner. A denial, a camera
 * without flash or a device with no camera feature leaves screen mode. A back camera registered
 * under ID "1" must also light its torch. Each test arranges the device with backCamera before
 * relaunch, because launching runs the app's camera setup.
 */
package tr.com.ellatix.brightflashlight2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class CameraSetupTest extends AppTest {

    private static final int FULL = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL;

    /**
     * Screen mode, as these tests see it, is a disabled LED label together with a visible colour
     * palette.
     */
    private void assertScreenMode() {
        assertFalse(view(R.id.txtLed).isEnabled());
        assertTrue(view(R.id.constColorPalet).isShown());
    }

    @Test
    public void missingPermissionIsAskedAndGrantSetsUpCameraAndScreen() throws Exception {
        backCamera(FULL, true, false);
        relaunch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Code 2 is the same code the tests hand back to onRequestPermissionsResult.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // No banner exists before the permission is answered; after a grant, exactly one child is
        // expected.
        assertEquals(0, ((ViewGroup) view(R.id.banner_container)).getChildCount());

        // The permission is granted on the shadow application and then the result is delivered by
        // hand. awaitInitActivity then runs the delayed start-up that lights the torch.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitInitActivity();
        assertTrue(torchOn());
        assertEquals(1, ((ViewGroup) view(R.id.banner_container)).getChildCount());
    }

    @Test
    public void deniedPermissionDisablesLedAndShowsScreenMode() throws Exception {
        backCamera(FULL, true, false);
        relaunch();
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertScreenMode();
        assertFalse(torchOn());
        awaitInitActivity();
        // A tap near the palette's corner must recolour the screen panel away from white.
        touch(view(R.id.constColorPalet), MotionEvent.ACTION_DOWN, 5, 5);
        assertNotEquals(Color.WHITE, ((ColorDrawable) view(R.id.constScreen2).getBackground()).getColor());
    }

    @Test
    public void backCameraWhoseIdIsNotItsPositionInTheListLightsTheTorch() throws Exception {
        backCamera("1", FULL, true, true);
        relaunch();
        // The torch is read under ID "1" directly, because torchOn() only looks at ID "0".
        assertTrue(shadowOf(cameraManager()).getTorchMode("1"));
    }

    @Test
    public void deviceWithoutFlashOrCameraFallsBackToScreenMode() throws Exception {
        backCamera(FULL, false, true);
        relaunch();
        assertScreenMode();
        assertFalse(torchOn());
        // The first activity is destroyed by hand so the second launch starts fresh; @After then
        // destroys the second one.
        destroyActivity();

        // Second case: the device reports no camera feature at all.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        relaunch();
        assertScreenMode();
    }
}
