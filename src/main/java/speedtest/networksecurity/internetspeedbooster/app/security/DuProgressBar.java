/*
 * Draws a circular progress ring that fills clockwise from the top over a given time. The view
 * measures itself to a 46dp square plus padding, and each size change rebuilds the inner drawer's
 * paints and the square bounds the arc is stroked in. startProgress records the start time and
 * duration and sets the animating flag. Each onDraw then has the drawer recompute the sweep from
 * the clock and requests another frame, until the sweep reaches 360 degrees and the drawer clears
 * the flag. completeSweep jumps straight to a full ring.
 */
package speedtest.networksecurity.internetspeedbooster.app.security;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import speedtest.networksecurity.internetspeedbooster.common.util.DensityUtil;

public class DuProgressBar extends View {

    /**
     * Preferred side length in pixels, used both when measuring and as a cap on the ring size.
     */
    private int diameter;
    private ArcDrawer arcDrawer;
    private boolean animating;
    /**
     * Animation length in milliseconds; the sweep is the elapsed time divided by this.
     */
    private long duration = 0;
    /**
     * Wall-clock time from System.currentTimeMillis when startProgress ran; the drawer reads it on
     * every frame.
     */
    private long startTime;

    public DuProgressBar(Context context) {
        this(context, null);
    }

    public DuProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        animating = false;
        initialize(context);
    }

    private void initialize(final Context context) {
        final float arcWidth = DensityUtil.dpToPx(context, 3);
        // The sweep itself starts at 0, so nothing is visible until startProgress or completeSweep
        // runs.
        arcDrawer = new ArcDrawer(arcWidth, 360);
        diameter = DensityUtil.dpToPx(context, 46);
    }

    /**
     * If an animation is still running, the next draw recomputes the sweep from the clock and
     * replaces this value, so the full ring holds only once animating is false.
     */
    public void completeSweep() {
        arcDrawer.sweepAngle = 360;
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int desiredWidth = getPaddingLeft() + diameter + getPaddingRight();
        final int desiredHeight = getPaddingTop() + diameter + getPaddingBottom();
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSize);
        } else {
            width = desiredWidth;
        }

        // When either dimension is EXACTLY, the height takes the spec size as given; otherwise it
        // follows the same AT_MOST and UNSPECIFIED rules as the width.
        if (heightMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSize);
        } else {
            height = desiredHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(final int width, final int height, final int oldw, final int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Paints are rebuilt here so the first draw after layout has them; ArcDrawer.draw also
        // creates them lazily if a draw comes first.
        arcDrawer.createPaints();
        updateArcBounds(width, height);
    }

    private void updateArcBounds(int width, int height) {
        float arcWidth = arcDrawer.strokeWidth;
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        width = width - paddingLeft - paddingRight;
        height = height - paddingTop - paddingBottom;
        // The ring is the largest square that fits the padded area, capped at twice the diameter
        // minus two stroke widths. Example at density 2: diameter 92px and stroke 6px in a 92x92
        // view with no padding give size min(92, 172) = 92, so the bounds run from 6 to 86 on both
        // axes and the stroke, centered on that oval, stays inside the view.
        final float size = Math.min(Math.min(width, height), 2 * diameter - 2 * arcWidth);
        final float translateX = paddingLeft + (width - size) / 2f;
        final float translateY = paddingTop + (height - size) / 2f;
        RectF bounds = new RectF();
        bounds.left = translateX + arcWidth;
        bounds.right = translateX + size - arcWidth;
        bounds.top = translateY + arcWidth;
        bounds.bottom = translateY + size - arcWidth;
        arcDrawer.bounds = bounds;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            arcDrawer.draw(canvas);
            // Requesting another frame after every draw keeps the animation going; once draw
            // clears animating, the next onDraw takes the other branch and the loop stops.
            invalidate();
        } else {
            arcDrawer.draw(canvas);
        }

    }

    /**
     * Each call restarts from zero, since the sweep is measured from the new startTime.
     */
    public void startProgress(long duration) {
        this.duration = duration;
        animating = true;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    private class ArcDrawer {
        private Paint arcPaint;
        private Paint trackPaint;
        private float strokeWidth;
        private int arcColor = 0xFF00E4E8;
        private int trackColor = 0x0DFFFFFF;
        public RectF bounds;
        public float sweepAngle;
        public float maxSweep;

        ArcDrawer(final float strokeWidth, final float maxSweep) {
            bounds = new RectF();
            sweepAngle = 0f;
            this.strokeWidth = strokeWidth;
            this.maxSweep = maxSweep;
        }

        public void createPaints() {
            arcPaint = new Paint();
            arcPaint.setColor(arcColor);
            arcPaint.setAntiAlias(true);
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setStrokeWidth(strokeWidth);

            trackPaint = new Paint();
            trackPaint.setColor(trackColor);
            trackPaint.setAntiAlias(true);
            trackPaint.setStyle(Paint.Style.STROKE);
            trackPaint.setStrokeWidth(strokeWidth);
        }

        public void draw(final Canvas canvas) {
            if (arcPaint == null || trackPaint == null) {
                createPaints();
            }

            if (animating) {
                updateSweep();
            }

            // Clearing the flag here is what ends the frame loop in onDraw.
            if (sweepAngle >= 360f) {
                animating = false;
            }

            // -90 degrees is the top of the oval and positive sweeps go clockwise, so the ring
            // fills from twelve o'clock.
            canvas.drawArc(bounds, -90, sweepAngle, false, arcPaint);
        }

        public void updateSweep() {
            // Elapsed time over duration, scaled to degrees: with a duration of 2000 ms and 500 ms
            // elapsed, (500 / 2000) * 360 = 90 degrees. The cast to float before dividing keeps
            // the fraction from truncating to zero.
            sweepAngle = (float) (System.currentTimeMillis() - startTime) / duration * 360f;
        }

    }

}
