package com.brarelor.canvas.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Runs a light band that sweeps from left to right over a view's content, over and over, until
 * stopped. The host view calls draw() after drawing its children.
 */
final class HighlightAnimHolder {
    private static final long SWEEP_DURATION = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private LinearGradient gradient;
    private int gradientWidth;
    private ValueAnimator animator;
    private float progress;

    HighlightAnimHolder() {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    void start(final View host) {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWEEP_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                host.invalidate();
            }
        });
        animator.start();
    }

    void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
    }

    boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    void draw(Canvas canvas, int width, int height) {
        if (!isRunning() || width <= 0 || height <= 0) {
            return;
        }
        int band = Math.max(1, width / 2);
        if (gradient == null || gradientWidth != band) {
            gradientWidth = band;
            gradient = new LinearGradient(0, 0, band, 0,
                    new int[]{Color.TRANSPARENT, Color.argb(200, 255, 255, 255), Color.TRANSPARENT},
                    new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
        // The band starts fully left of the view and ends fully right of it.
        float offset = -band + (width + band) * progress;
        matrix.setTranslate(offset, 0);
        gradient.setLocalMatrix(matrix);
        canvas.drawRect(0, 0, width, height, paint);
    }
}
