/*
 * Draws a spinning loading ring: a 60-degree white arc runs around a tinted 300-degree track, both
 * stroked 3dp wide. An endless linear animator supplies the start angle and asks for a redraw on
 * each frame. It starts when the view becomes visible and stops when the view is hidden or
 * detached.
 */
package com.alrivik.feature.study.main.tab.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;

class ThumbnailLoadingView extends View {
    private final Paint arcPaint;
    private final RectF arcBounds;
    /**
     * 3dp in pixels, used both as the stroke width and as the inset of the arc bounds, so the
     * stroke stays inside the view.
     */
    private final int inset;
    private final ValueAnimator spinAnimator;
    private final Paint trackPaint;
    /**
     * Start angle in degrees from 0 to 360, updated by the animator.
     */
    private int sweepAngle;

    public ThumbnailLoadingView(@NonNull Context context) {
        super(context);
        int densityDpi = ResourceUtil.sDensityDpi;
        this.inset = DimenUtil.dpToPx(3.0F);
        this.arcBounds = new RectF();
        Paint paint = new Paint();
        this.trackPaint = paint;
        paint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setAntiAlias(true);
        int i = this.inset;
        paint.setStrokeWidth(i);
        this.trackPaint.setColor(1140850688);
        Paint paint2 = new Paint();
        this.arcPaint = paint2;
        paint2.setStyle(Paint.Style.STROKE);
        this.arcPaint.setAntiAlias(true);
        paint2.setStrokeWidth(i);
        this.arcPaint.setColor(-1);
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);
        ValueAnimator animator = ValueAnimator.ofInt(0, 360);
        this.spinAnimator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                ThumbnailLoadingView.this.onSpinUpdate(valueAnimator);
            }
        });
        // Repeats without end (-1 is INFINITE), each time restarting from 0 (mode 1 is RESTART):
        // one full turn every 500 ms at constant speed.
        animator.setRepeatCount(-1);
        animator.setRepeatMode(1);
        animator.setDuration(500L);
        animator.setInterpolator(new LinearInterpolator());
    }

    private void onSpinUpdate(ValueAnimator valueAnimator) {
        this.sweepAngle = (Integer) valueAnimator.getAnimatedValue();
        invalidate();
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animator so it no longer invalidates a view that has left the window.
        this.spinAnimator.cancel();
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rectF = this.arcBounds;
        int i = this.inset;
        // The bounds are recomputed on each draw from the measured size, e.g. 40 by 40 px with a 9
        // px inset gives 9,9 to 31,31.
        rectF.set(i, i, getMeasuredWidth() - this.inset, getMeasuredHeight() - this.inset);
        // Angles run clockwise from the 3 o'clock position; the track begins where the arc ends,
        // so the two together close a full ring.
        canvas.drawArc(rectF, this.sweepAngle, 60.0f, false, this.arcPaint);
        canvas.drawArc(rectF, this.sweepAngle + 60, 300.0f, false, this.trackPaint);
    }

    @Override // android.view.View
    protected void onVisibilityChanged(@NonNull View view, int i) {
        super.onVisibilityChanged(view, i);
        // 0 is VISIBLE, so the spin starts only if it is not already running; any other visibility
        // cancels it.
        if (i == 0) {
            if (!this.spinAnimator.isRunning()) {
                this.spinAnimator.start();
                return;
            }
            return;
        }
        this.spinAnimator.cancel();
    }
}
