/*
 * Acts as a wheel seen edge on: a strip of vertical tick marks that horizontal drags turn. Each
 * move scales the x change since the previous event by the view width and adds it to the angle,
 * which is clamped to 0..360. Only a real change triggers a redraw and sends the listener the
 * angle in radians. onDraw places a tick every DEGREES_PER_TICK of angle and offsets the row by
 * the angle's remainder, so the ticks seem to slide. lastX links the events of one drag.
 */
package tr.com.ellatix.brightflashlight2.horizontalwheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel seen edge on: a row of tick marks that a horizontal drag turns. The angle stays within
 * 0..360 degrees; a drag across the whole width turns it by DEGREES_PER_WIDTH.
 */
public class HorizontalWheelView extends View {

    public interface Listener {
        void onRotationChanged(double radians);
    }

    private static final double DEGREES_PER_WIDTH = 360;
    private static final int DEGREES_PER_TICK = 10;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The angle is held in degrees within 0..360; the listener receives it converted to radians.
     */
    private double degreesAngle = 0;
    /**
     * Moves are measured from the previous event rather than from the drag's start, so steps add
     * up one after another.
     */
    private float lastX;
    private Listener listener;

    public HorizontalWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public double getDegreesAngle() {
        return degreesAngle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // On a 400 px wide view, a 60 px move to the right adds 60/400*360 = 54 degrees.
                double angle = degreesAngle + (event.getX() - lastX) / getWidth() * DEGREES_PER_WIDTH;
                angle = Math.max(0, Math.min(360, angle));
                // lastX advances even when the clamp swallows the move, so reversing at a limit
                // turns the wheel back at once.
                lastX = event.getX();
                // A drag that keeps pushing past either end produces no redraw and no listener
                // call.
                if (angle != degreesAngle) {
                    degreesAngle = angle;
                    invalidate();
                    if (listener != null) listener.onRotationChanged(Math.toRadians(degreesAngle));
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ticks follow the finger: they move right as the angle grows.
        float spacing = (float) (getWidth() * DEGREES_PER_TICK / DEGREES_PER_WIDTH);
        // The shift is the angle's position within one tick gap. At 54 degrees, 54 % 10 = 4, so
        // the shift is 0.4 of the spacing; on 400 px that is about 4.4 px of an 11.1 px gap.
        float shift = (float) (degreesAngle % DEGREES_PER_TICK / DEGREES_PER_TICK * spacing);
        float height = getHeight();
        // Ticks start at the shift and stop before the right edge; each spans the middle half of
        // the height.
        for (float x = shift; x < getWidth(); x += spacing) {
            canvas.drawLine(x, height / 4, x, height * 3 / 4, tickPaint);
        }
    }
}
