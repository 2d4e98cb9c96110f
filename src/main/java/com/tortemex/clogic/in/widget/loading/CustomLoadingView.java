/*
 * Draws a spinning loading indicator made of two pairs of grey arcs around one centre. The
 * constructor sets up the stroke paint and starts an endless 0-to-360 ValueAnimator. Each animator
 * update stores the angle and invalidates the view, and onDraw rotates the canvas by that angle
 * around the centre. onMeasure fixes the square side and onSizeChanged derives the centre and both
 * arc rectangles from it, so onDraw depends on onSizeChanged having run first. Attaching restarts
 * the animator and detaching cancels it.
 */
package com.tortemex.clogic.in.widget.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CustomLoadingView extends View {

    /**
     * One paint draws all four arcs, so stroke width, style and cap are shared; only the colour is
     * switched before each pair.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int arcColor = Color.parseColor("#BDBDBD");

    private int trackColor = Color.parseColor("#E0E0E0");

    /**
     * Set in onSizeChanged as half the new width and height, in pixels.
     */
    private int centerX;

    private int centerY;

    /**
     * Square side chosen in onMeasure; onSizeChanged divides it to get both arc radii.
     */
    private int size;

    /**
     * Degrees from 0 to 360, written by setRotateValue and read by onDraw.
     */
    private float rotateAngle = 0;

    /**
     * Radius is size / 20 while innerRect uses size / 15, so for size 300 this rect has radius 15
     * px and innerRect 20 px.
     */
    private RectF outerRect;

    private RectF innerRect;

    private ValueAnimator animator;

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Three dp converted to pixels for the current screen density; round caps give the arcs
        // rounded ends.
        paint.setStrokeWidth(dpToPx(3.0f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Each animated value is passed to setRotateValue.
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRotateValue((Float) animation.getAnimatedValue());
            }
        });
        // One full turn every 1200 ms; each repeat restarts at 0, which matches 360 in
        // orientation, so the spin has no visible jump.
        animator.setDuration(1200L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Starts before the view is attached; onAttachedToWindow checks isStarted so the animator
        // is not started a second time.
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach has cancelled the animator, isStarted is false, so a re-attached view
        // spins again.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops update callbacks, so setRotateValue no longer invalidates a view that is off
        // screen.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Called by the animator on each update. Every value forces a redraw.
     */
    @Keep
    private void setRotateValue(float rotateValue) {
        this.rotateAngle = rotateValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Translate, rotate, translate back makes the rotation pivot on the view centre instead of
        // the top-left origin.
        canvas.translate(centerX, centerY);
        canvas.rotate(rotateAngle);
        canvas.translate(-centerX, -centerY);

        paint.setColor(arcColor);
        // Each arc sweeps 150 degrees, so the pair at 195 and 15 leaves two 30-degree gaps; the
        // second pair starts 90 degrees later (285 and 105), so its gaps fall at different
        // positions.
        canvas.drawArc(outerRect, 195, 150, false, paint);
        canvas.drawArc(outerRect, 15, 150, false, paint);

        paint.setColor(trackColor);
        canvas.drawArc(innerRect, 285, 150, false, paint);
        canvas.drawArc(innerRect, 105, 150, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both sizes are used whatever the spec mode, and the smaller wins: a 400 x 300 spec gives
        // a 300 x 300 view.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int realSize = Math.min(width, height);

        size = realSize;
        setMeasuredDimension(realSize, realSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;

        // Worked example: size 300 and a 300 x 300 view give centre (150,150), outerRect from 135
        // to 165 and innerRect from 130 to 170 on both axes.
        float outerRadius = size / 20.0f;
        outerRect = new RectF(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);

        float innerRadius = size / 15.0f;
        innerRect = new RectF(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);
    }
}
