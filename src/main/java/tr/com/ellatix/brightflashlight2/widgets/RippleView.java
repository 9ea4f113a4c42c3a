package tr.com.ellatix.brightflashlight2.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pulse behind the power button: a circle that grows from a point until it covers the view
 * and fades out in the ripple colour over one second.
 */
public class RippleView extends View {

    private static final long RIPPLE_DURATION = 1000;
    private static final long FRAME_DELAY = 16;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rippleColor = Color.WHITE;
    private float rippleX, rippleY;
    /**
     * Uptime at which the running ripple started, or -1 when none runs.
     */
    private long rippleStart = -1;

    private final Runnable rippleFrame = new Runnable() {
        @Override
        public void run() {
            if (SystemClock.uptimeMillis() - rippleStart >= RIPPLE_DURATION) rippleStart = -1;
            else postDelayed(this, FRAME_DELAY);
            invalidate();
        }
    };

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a colour resource, such as R.color.rippelColorBlue.
     */
    public void setRippleColor(int colorResId) {
        rippleColor = ContextCompat.getColor(getContext(), colorResId);
    }

    public void animateRipple(float x, float y) {
        removeCallbacks(rippleFrame);
        rippleX = x;
        rippleY = y;
        rippleStart = SystemClock.uptimeMillis();
        postDelayed(rippleFrame, FRAME_DELAY);
        invalidate();
    }

    public void stopRipple() {
        removeCallbacks(rippleFrame);
        rippleStart = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rippleStart < 0) return;
        float fraction = Math.min(1f, (SystemClock.uptimeMillis() - rippleStart) / (float) RIPPLE_DURATION);
        float maxRadius = (float) Math.hypot(Math.max(rippleX, getWidth() - rippleX), Math.max(rippleY, getHeight() - rippleY));
        ripplePaint.setColor(rippleColor);
        ripplePaint.setAlpha((int) (Color.alpha(rippleColor) * (1 - fraction)));
        canvas.drawCircle(rippleX, rippleY, maxRadius * fraction, ripplePaint);
    }
}
