/*
 * Draws a round knob and turns drags into a progress value. It draws a dark back circle, a smaller
 * grey main circle and a white arc whose sweep grows with progress. A drag's angle about the
 * centre becomes a share of max. setProgress clamps that value, redraws and passes it to the
 * single listener. Touch down and up or cancel bracket each drag with start and stop calls to the
 * listener. The max is read once from a resource; progress is the one mutable value shared by
 * touch handling and drawing.
 */
package tr.com.ellatix.brightflashlight2.croller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tr.com.ellatix.brightflashlight2.R;

/**
 * Round knob: a back circle, a main circle inside it and an arc that shows the progress. The
 * progress runs from 0 at the top, clockwise round the whole circle, to R.integer.arcMax.
 */
public class Croller extends View {

    /**
     * The paints are fields, so onDraw reuses them on every frame; later calls only change their
     * colours.
     */
    private final Paint backCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mainCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF progressOval = new RectF();
    /**
     * Read once from R.integer.arcMax at construction; it bounds setProgress and scales both the
     * arc sweep and the touch-to-progress mapping.
     */
    private final int max;
    /**
     * Stays within 0..max, because it starts at 0 and every later write goes through setProgress's
     * clamp.
     */
    private int progress = 0;
    private OnCrollerChangeListener onCrollerChangeListener;

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
        max = context.getResources().getInteger(R.integer.arcMax);
        backCirclePaint.setColor(Color.DKGRAY);
        mainCirclePaint.setColor(Color.GRAY);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        // The 6 dp stroke is converted to pixels, so a density of 3 gives an 18 px arc.
        progressPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnCrollerChangeListener(OnCrollerChangeListener onCrollerChangeListener) {
        this.onCrollerChangeListener = onCrollerChangeListener;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamps the value into 0..max, redraws and tells the listener.
     */
    public void setProgress(int progress) {
        // With a max of 100, a value of 130 is stored as 100 and a value of -5 as 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
        // The listener always hears the clamped value, not the argument, and hears it even when
        // the value has not changed.
        if (onCrollerChangeListener != null)
            onCrollerChangeListener.onProgressChanged(this, this.progress);
    }

    public void setBackCircleColor(int color) {
        backCirclePaint.setColor(color);
        invalidate();
    }

    public void setMainCircleColor(int color) {
        mainCirclePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
        // Half the shorter side keeps the circles inside a view that is not square; a 300x200 view
        // gives centre (150,100) and radius 100.
        float radius = Math.min(centerX, centerY);
        canvas.drawCircle(centerX, centerY, radius, backCirclePaint);
        // The main circle takes 0.7 of the radius and the arc sits at 0.85, so the stroke runs in
        // the ring between the main circle and the back circle's edge.
        canvas.drawCircle(centerX, centerY, radius * 0.7f, mainCirclePaint);
        float arcRadius = radius * 0.85f;
        progressOval.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
        // Canvas angles start at three o'clock and grow clockwise, so -90 puts zero at the top.
        // The sweep is progress/max of a full turn: 25 of 100 sweeps 90 degrees. With useCenter
        // false only the stroke is drawn.
        canvas.drawArc(progressOval, -90, 360f * progress / max, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This keeps a scrolling parent from taking the drag away from the knob.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (onCrollerChangeListener != null) onCrollerChangeListener.onStartTrackingTouch(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // The angle of the touch about the centre, 0 at the top and growing clockwise.
                double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
                // atan2 returns -180..180, so angles on the left half are lifted into 180..360. A
                // touch straight left of the centre gives -90, stored as 270, which maps to 3/4 of
                // max.
                if (degrees < 0) degrees += 360;
                // Rounding maps 0..360 onto 0..max, so an angle just short of a full turn can
                // round up to max itself.
                setProgress((int) Math.round(degrees / 360 * max));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onCrollerChangeListener != null) onCrollerChangeListener.onStopTrackingTouch(this);
                break;
        }
        // Claiming every event keeps the move, up and cancel events of a gesture coming to this
        // view.
        return true;
    }
}
