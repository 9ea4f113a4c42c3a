/*
 * Checks screen-light mode, which start() followed by a click on the screen label switches on,
 * turning the LED off and showing the colour palette and the Croller brightness knob. Palette
 * touches pick a colour that must reach the full-screen panel, the arc centre and the knob's
 * circles. The SOS and enlarger tests sample colours over real elapsed time. The knob tests turn
 * touch angles into progress and window brightness. The panelColor and knobColors helpers read
 * back the colour on the panel's background and on the knob's main circle.
 */
package tr.com.ellatix.brightflashlight2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import tr.com.ellatix.brightflashlight2.croller.Croller;

public class ScreenTest extends AppTest {

    /**
     * Every test here needs the palette and knob visible before it touches them, so it starts in
     * screen mode.
     */
    private void startInScreenMode() throws Exception {
        start();
        click(R.id.txtScreen);
    }

    private int panelColor() {
        // Assumes the panel background is a ColorDrawable, as setBackgroundColor leaves it.
        return ((ColorDrawable) view(R.id.constScreen2).getBackground()).getColor();
    }

    @Test
    public void screenButtonTurnsLedOffAndShowsScreenControls() throws Exception {
        startInScreenMode();
        assertFalse(torchOn());
        assertEquals(View.GONE, view(R.id.imgPower).getVisibility());
        assertTrue(view(R.id.constColorPalet).isShown());
        assertTrue(view(R.id.croller).isShown());
    }

    @Test
    public void paletteTouchPaintsKnobArcAndPanelAndClampsMarker() throws Exception {
        startInScreenMode();
        View palette = view(R.id.constColorPalet);
        View marker = view(R.id.imgColorChooser);
        assertEquals(Color.WHITE, panelColor());

        // A touch beyond the top-left corner should clamp to (0,0), with the 16-pixel marker
        // centred there and spanning -8 to 8.
        touch(palette, MotionEvent.ACTION_DOWN, -5, -5);
        assertEquals(-8, marker.getLeft());
        assertEquals(-8, marker.getTop());
        assertEquals(8, marker.getRight());
        int picked = panelColor();
        assertNotEquals(Color.WHITE, picked);
        // The picked colour must reach the arc centre and the first two circle colours of the
        // knob.
        assertEquals(picked, ((GradientDrawable) view(R.id.imgArcCenter).getBackground()).getColor().getDefaultColor());
        assertEquals(picked, (int) circleColors(view(R.id.croller)).get(0));
        assertEquals(picked, (int) circleColors(view(R.id.croller)).get(1));

        // Dragging past the bottom-right corner clamps to the last pixel, at width-1 and height-1,
        // with the marker again centred on it.
        touch(palette, MotionEvent.ACTION_MOVE, palette.getWidth() + 50, palette.getHeight() + 50);
        assertEquals(palette.getWidth() - 1 - 8, marker.getLeft());
        assertEquals(palette.getHeight() - 1 + 8, marker.getBottom());
    }

    @Test
    public void solidOpensFullScreenPanelAndBackClosesIt() throws Exception {
        startInScreenMode();
        click(R.id.imgSolidFlash);
        assertTrue(view(R.id.constScreen).isShown());
        click(R.id.imgScreenBack);
        assertEquals(View.GONE, view(R.id.constScreen).getVisibility());

        click(R.id.imgSolidFlash);
        // Back with the panel open should only close the panel and leave the activity running.
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.constScreen).getVisibility());
        assertFalse(activity.isFinishing());
    }

    /**
     * The colours that the knob's main circle shows over the given real time.
     */
    private Set<Integer> knobColors(long millis) {
        Set<Integer> colors = new HashSet<>();
        // The deadline uses wall-clock time, so the number of samples depends on how long each
        // settle(20) really takes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle(20);
            colors.add(circleColors(view(R.id.croller)).get(1));
        }
        return colors;
    }

    @Test
    public void screenSosBlinksKnobThenEnlargerBlinksPanel() throws Exception {
        startInScreenMode();
        click(R.id.txtSOSFlash);
        // The first click only selects SOS in a passive state; the second starts the knob blinking
        // white and black.
        assertEquals("sos_selected_passive", view(R.id.txtSOSFlash).getTag());
        click(R.id.txtSOSFlash);
        assertEquals(Set.of(Color.WHITE, Color.BLACK), knobColors(700));

        // The third click stops the blinking; after a short settle, the knob should stay white.
        click(R.id.txtSOSFlash);
        settle(50);
        assertEquals(Set.of(Color.WHITE), knobColors(700));

        // The fourth click restarts SOS, and the enlarger opens the full-screen panel, which must
        // blink too; 35 settles of 20 cover roughly 700 ms.
        click(R.id.txtSOSFlash);
        click(R.id.imgLarger);
        assertTrue(view(R.id.constScreen).isShown());
        Set<Integer> panel = new HashSet<>();
        for (int i = 0; i < 35; i++) {
            settle(20);
            panel.add(panelColor());
        }
        assertEquals(Set.of(Color.WHITE, Color.BLACK), panel);
        click(R.id.imgScreenBack);
        assertFalse(activity.variables.isScreenFlashOpen());
    }

    @Test
    public void knobStartsFromWindowBrightnessAndSetsItWhenTouchEnds() throws Exception {
        startInScreenMode();
        Croller knob = view(R.id.croller);
        // Progress starts at 100, the top of the range that the next test checks.
        assertEquals(100, knob.getProgress());
        float w = knob.getWidth(), h = knob.getHeight();
        // A quarter turn clockwise from 12 o'clock to the right edge gives progress 25. Brightness
        // stays -1 while the finger moves and is set only on ACTION_UP, to 25/100 = 0.25.
        touch(knob, MotionEvent.ACTION_DOWN, w / 2, 0);
        touch(knob, MotionEvent.ACTION_MOVE, w, h / 2);
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0);
        touch(knob, MotionEvent.ACTION_UP, w, h / 2);
        assertEquals(0.25f, activity.getWindow().getAttributes().screenBrightness, 0.001);
    }

    @Test
    public void knobAngleMapsClockwiseOntoWholeRange() throws Exception {
        startInScreenMode();
        Croller knob = view(R.id.croller);
        float w = knob.getWidth(), h = knob.getHeight();
        touch(knob, MotionEvent.ACTION_DOWN, w / 2, 0);
        // Clockwise from the top, the bottom is half the range and the left edge three quarters. A
        // point just left of the top is almost a full turn and gives 100, while the top itself
        // wraps to 0.
        float[][] points = {{w / 2, h}, {0, h / 2}, {w / 2 - 0.01f, 0}, {w / 2, 0}};
        int[] progress = {50, 75, 100, 0};
        for (int i = 0; i < points.length; i++) {
            touch(knob, MotionEvent.ACTION_MOVE, points[i][0], points[i][1]);
            assertEquals(progress[i], knob.getProgress());
        }
        // setProgress clamps to 0..100, so 150 gives 100 and -5 gives 0.
        knob.setProgress(150);
        assertEquals(100, knob.getProgress());
        knob.setProgress(-5);
        assertEquals(0, knob.getProgress());
    }
}
