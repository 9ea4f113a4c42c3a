/*
 * Tests Variables helpers on a device without the camera feature. startWithoutCamera removes that
 * feature, grants camera permission, relaunches the activity and dismisses the dialog that then
 * appears. The blink test polls the panel colour against real time to check that red and black
 * alternate and that closing stops the blinking. The dialog test shows each message type and
 * closes it with the neutral button.
 */
package tr.com.ellatix.brightflashlight2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class VariablesTest extends AppTest {

    private void startWithoutCamera() throws Exception {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        relaunch();
        // Relaunching without a camera raises a dialog, which is dismissed so the tests start from
        // a clear screen.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void torchScreenBlinksViewInColourAtPeriodUntilClosed() throws Exception {
        startWithoutCamera();
        View panel = view(R.id.constScreen2);
        // With period 1, the colour should alternate between red and black roughly 500 ms apart,
        // starting from the panel's white.
        activity.variables.torchScreenFlashBlink(panel, Color.RED, 1);
        List<Long> changes = new ArrayList<>();
        int last = Color.WHITE;
        long start = System.currentTimeMillis();
        // The test polls every 5 ms of settling for 1.3 s of real time; three changes fit, at
        // about 0, 500 and 1000 ms.
        while (System.currentTimeMillis() - start < 1300) {
            settle(5);
            int color = ((ColorDrawable) panel.getBackground()).getColor();
            if (color != last) {
                // The first change leaves white for red, and after that each colour must be the
                // opposite of red or black.
                assertEquals(last == Color.RED ? Color.BLACK : Color.RED, color);
                changes.add(System.currentTimeMillis() - start);
                last = color;
            }
        }
        assertEquals(changes.toString(), 3, changes.size());
        // The gap between the first two changes must be 500 ms, allowing 200 ms either way for
        // scheduling.
        assertEquals(500, changes.get(1) - changes.get(0), 200);

        activity.variables.torchScreenFlashClose();
        // After a short settle for the close to take effect, the colour must hold for 600 ms,
        // longer than one blink interval.
        settle(50);
        int closed = ((ColorDrawable) panel.getBackground()).getColor();
        settle(600);
        assertEquals(closed, ((ColorDrawable) panel.getBackground()).getColor());
        assertFalse(activity.variables.isScreenFlashOpen());
    }

    @Test
    public void showDialogShowsNoFlashAndNoTorchWithClose() throws Exception {
        startWithoutCamera();
        // Type 0 maps to strNoSupport and type 1 to strNoTourch.
        int[] messages = {R.string.strNoSupport, R.string.strNoTourch};
        for (int type = 0; type < 2; type++) {
            activity.variables.showDialog(activity, type);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(messages[type]), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertEquals(activity.getString(R.string.strClose), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            // Idling runs the dismissal that the click posts before isShowing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }
}
