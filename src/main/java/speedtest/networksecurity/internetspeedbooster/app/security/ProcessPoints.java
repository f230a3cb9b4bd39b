/*
 * Draws three small dots in a row that turn from a dim color to a bright one, one at a time, over
 * a given duration. The view measures itself to a 46dp square plus padding, and each size change
 * rebuilds the inner renderer's paints and the square whose width sets the dot spacing.
 * startAnimation posts three delayed tasks on the view; each marks one dot filled and requests a
 * redraw. onDraw hands the current state to the renderer. The renderer's flag array is the state
 * the tasks and drawing share, and both run on the UI thread.
 */
package speedtest.networksecurity.internetspeedbooster.app.security;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import speedtest.networksecurity.internetspeedbooster.common.util.DensityUtil;

public class ProcessPoints extends View {

    /**
     * Preferred side length in pixels; it also caps the square the dots are laid out in.
     */
    private int diameter;
    private DotRenderer dotRenderer;
    private boolean animating = true;

    public ProcessPoints(Context context) {
        this(context, null);
    }

    public ProcessPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        animating = true;
        initialize(context);
    }

    private void initialize(final Context context) {
        final float dotRadius = DensityUtil.dpToPx(context, 2);
        dotRenderer = new DotRenderer(dotRadius);
        diameter = DensityUtil.dpToPx(context, 46);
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

        // As in the width branch, except that an EXACTLY width also makes the height take the spec
        // size as given.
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

        // Paints are created only here, and draw does not create them, so drawing relies on a size
        // change having happened first.
        dotRenderer.createPaints();

        updateDotBounds(width, height);
    }

    private void updateDotBounds(int width, int height) {
        float inset = dotRenderer.radius;

        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        width = width - paddingLeft - paddingRight;
        height = height - paddingTop - paddingBottom;
        // The square side is the smaller padded dimension, capped at twice the diameter less two
        // radii; the square is then centered and inset by one radius on each side. Example at
        // density 2: radius 4px and diameter 92px in a 92x92 view without padding give size
        // min(92, 176) = 92 and bounds from 4 to 88.
        final float size = Math.min(Math.min(width, height), 2 * diameter - 2 * inset);
        final float translateX = paddingLeft + (width - size) / 2f;
        final float translateY = paddingTop + (height - size) / 2f;
        RectF bounds = new RectF();
        bounds.left = translateX + inset;
        bounds.right = translateX + size - inset;
        bounds.top = translateY + inset;
        bounds.bottom = translateY + size - inset;
        dotRenderer.bounds = bounds;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            dotRenderer.draw(canvas, true);
        } else {
            dotRenderer.draw(canvas, false);
        }

    }

    public void startAnimation(long duration) {
        animating = true;
        // Integer division: with a duration of 1000 the dots fill at 333, 666 and 1000 ms; with
        // 3000 they fill at 1000, 2000 and 3000 ms.
        final long firstPoint = duration / 3;
        final long secondPoint = duration / 3 * 2;
        final long thirdPoint = duration;

        // Each task runs on the UI thread after its delay, so setting the flag and invalidating
        // here stays ordered with onDraw.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dotRenderer.dotFilled[0] = true;
                invalidate();
            }
        }, firstPoint);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                dotRenderer.dotFilled[1] = true;
                invalidate();
            }
        }, secondPoint);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                dotRenderer.dotFilled[2] = true;
                invalidate();
            }
        }, thirdPoint);
    }

    private class DotRenderer {
        private Paint activePaint;
        private Paint inactivePaint;
        private float radius;
        private int activeColor = 0xFF00E4E8;
        private int inactiveColor = 0x7700A9F9;
        /**
         * One flag per dot, left to right; while animating, a true flag draws that dot in
         * activeColor.
         */
        private boolean[] dotFilled = {false, false, false};
        RectF bounds = new RectF();

        DotRenderer(final float radius) {
            // The dot radius is 2dp.
            this.radius = radius;
        }

        void createPaints() {
            activePaint = new Paint();
            activePaint.setColor(activeColor);
            activePaint.setAntiAlias(true);
            activePaint.setStyle(Paint.Style.FILL);

            inactivePaint = new Paint();
            inactivePaint.setColor(inactiveColor);
            inactivePaint.setAntiAlias(true);
            inactivePaint.setStyle(Paint.Style.FILL);
        }

        void draw(final Canvas canvas, boolean isAnimating) {
            float centerX = bounds.centerX();
            float centerY = bounds.centerY();

            float left = centerX - bounds.width() / 2;
            // The outer dots sit two radii in from the bounds edges and the middle one at the
            // center. With bounds 4 to 88 and radius 4, the left dot is at 12, the middle at 46
            // and the right at 46 + 42 - 8 = 80, so the dots are 34px apart.
            float leftCenter = left + 2 * radius;
            float midCenter = centerX;
            float rightCenter = centerX + bounds.width() / 2 - 2 * radius;

            // When not animating, all three dots are drawn in the inactive color whatever the
            // flags say.
            if (isAnimating) {
                canvas.drawCircle(leftCenter, centerY, radius, dotFilled[0] ? activePaint : inactivePaint);
                canvas.drawCircle(midCenter, centerY, radius, dotFilled[1] ? activePaint : inactivePaint);
                canvas.drawCircle(rightCenter, centerY, radius, dotFilled[2] ? activePaint : inactivePaint);
            } else {
                canvas.drawCircle(leftCenter, centerY, radius, inactivePaint);
                canvas.drawCircle(midCenter, centerY, radius, inactivePaint);
                canvas.drawCircle(rightCenter, centerY, radius, inactivePaint);
            }
        }

    }

}
