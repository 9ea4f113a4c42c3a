package tr.com.ellatix.brightflashlight2;

import android.app.Dialog;
import android.hardware.camera2.CameraCharacteristics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the host's part only. It gives the device a back camera with a
 * flash unit and the CAMERA permission, launches the app through its launcher intent, lets its
 * start-up run and prints what the screen then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTest.backCamera(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL, true, true);
        actMain activity = (actMain) AppTest.launch().get();

        System.out.println("== " + activity.getClass().getSimpleName() + " on screen:");
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== open dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        System.out.println("== camera torch: " + (AppTest.torchOn() ? "on" : "off"));
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        if (view.getId() != View.NO_ID && view.getResources() != null) {
            String line = indent + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")";
            if (view instanceof TextView) line += " text=\"" + ((TextView) view).getText() + "\"";
            if (view.getTag() != null) line += " tag=" + view.getTag();
            System.out.println(line);
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
