/*
 * Draws a circular shutter button: a translucent white disc edged by a colored ring, plus a white
 * progress arc while a capture runs. startAnimation resets the arc and starts a 750 ms animator
 * that repeats without end; each update recomputes the arc's start and sweep and redraws, and each
 * repeat flips direction, so the arc alternately grows clockwise from the top and then shrinks
 * until its tail reaches the top. stopAnimation clears the capturing flag so onDraw stops drawing
 * the arc.
 */
package com.alrivik.feature.study.main.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import app.sysinfo.DimenUtil;

public class TakePhotoAnimationButton extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private int color = 0xFF5B5B5B;
    private boolean reverse;
    /**
     * Canvas angles start at 3 o'clock and run clockwise, so -90 is the top of the circle.
     */
    private float arcStartAngle = -90;
    private float arcSweepAngle = 0;
    private RectF arcRect;
    private final Path clipPath = new Path();
    private final ValueAnimator animator;
    private boolean capturing;

    public TakePhotoAnimationButton(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DimenUtil.dpToPx(8));
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        long duration = 750;
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // the arc grows on one pass and shrinks on the next
                if (reverse) {
                    // Example at value 0.25 on a reverse pass: start 0 and sweep 270, so the arc
                    // runs from 3 o'clock clockwise back to the top.
                    arcSweepAngle = 360 - 360 * value;
                    arcStartAngle = -90 + 360 * value;
                } else {
                    arcStartAngle = -90;
                    arcSweepAngle = 360 * value;
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                reverse = !reverse;
            }
        });
    }

    public void stopAnimation() {
        capturing = false;
        // end() jumps to the final value and stops repeats. reverse is not reset here;
        // startAnimation resets it so a new capture begins on a growing pass.
        animator.end();
    }

    public void startAnimation() {
        capturing = true;
        arcStartAngle = -90;
        arcSweepAngle = 0;
        reverse = false;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        clipPath.reset();
        // The radius is half the shorter side; the 8dp stroke is centered on this path and clipped
        // to it, so only its inner 4dp shows.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth() / 2f, getHeight() / 2f), Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.drawColor(0x33FFFFFF);
        strokePaint.setColor(color);
        canvas.drawPath(clipPath, strokePaint);
        if (capturing) {
            strokePaint.setColor(0xFFFFFFFF);
            if (arcRect == null || getWidth() != arcRect.width() || getHeight() != arcRect.height()) {
                arcRect = new RectF(0, 0, getWidth(), getHeight());
            }
            canvas.drawArc(arcRect, arcStartAngle, arcSweepAngle, false, strokePaint);
        }
        canvas.restore();
    }

    /**
     * Changes only the ring color used in onDraw; no ColorFilter is applied.
     */
    public void setColorFilter(int color) {
        this.color = color;
        invalidate();
    }
}
