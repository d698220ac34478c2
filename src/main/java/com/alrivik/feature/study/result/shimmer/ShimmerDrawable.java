package com.alrivik.feature.study.result.shimmer;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws a gradient band that a ValueAnimator sweeps across the bounds. The band's size, shape,
 * direction and tilt come from the Shimmer settings, and nothing is drawn until both the settings
 * and non-empty bounds exist.
 */
public final class ShimmerDrawable extends Drawable {
    // Receives onAnimationUpdate invocations from #animator and calls #invalidateSelf() in response.
    private final ValueAnimator.AnimatorUpdateListener updateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    invalidateSelf();
                }
            };
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();
    private final Matrix matrix = new Matrix();
    @Nullable
    private Shimmer shimmer;
    @Nullable
    private ValueAnimator animator;

    public ShimmerDrawable() {
        paint.setAntiAlias(true);
    }

    private void updateShader() {
        Rect R = getBounds();
        int width = R.width();
        int height = R.height();
        if (width == 0 || height == 0 || shimmer == null) {
            // Either view bounds or shimmer settings aren't ready. If the animation is started, this
            // will be revisited when onBoundsChange() is called and/or setShimmer().
            return;
        }

        // A positive fixed size wins over the ratio. For example, bounds 400 wide with widthRatio
        // 0.5 give w = 200.
        int w = shimmer.fixedWidth > 0 ? shimmer.fixedWidth : Math.round(width * shimmer.widthRatio);
        int h = shimmer.fixedHeight > 0 ? shimmer.fixedHeight : Math.round(height * shimmer.heightRatio);

        Shader shader;
        switch (shimmer.shape) {
            case 1:
                // radial
                float radius = (float) (Math.max(w, h) / Math.sqrt(2));
                shader =
                        new RadialGradient(
                                w / 2f,
                                h / 2f,
                                radius,
                                shimmer.colors,
                                shimmer.positions,
                                Shader.TileMode.CLAMP);
                break;
            default:
                // linear; directions 1 and 3 run vertically
                boolean vertical =
                        shimmer.direction == 1
                                || shimmer.direction == 3;
                shader =
                        new LinearGradient(
                                0,
                                0,
                                vertical ? 0 : w,
                                vertical ? h : 0,
                                shimmer.colors,
                                shimmer.positions,
                                Shader.TileMode.CLAMP);
                break;
        }

        paint.setShader(shader);
    }

    @Nullable
    public Shimmer getShimmer() {
        return shimmer;
    }

    /**
     * Returns whether is currently animating a shimmer.
     */
    public boolean isAnimating() {
        return animator != null && animator.isStarted();
    }

    /**
     * Starts animating the shimmer if it's not animating and the shimmer is set to auto start.
     */
    void maybeStartAnimation() {
        if (animator == null || animator.isStarted() || shimmer == null || !shimmer.autoStart) {
            return;
        }

        // Without a callback, invalidateSelf reaches no view, so frames would advance without
        // redrawing.
        if (getCallback() == null) {
            return;
        }
        animator.start();
    }

    /**
     * Sets the {@link Shimmer} to be animated on this drawable.
     */
    public void setShimmer(@Nullable Shimmer newShimmer) {
        shimmer = newShimmer;
        if (shimmer != null) {
            // DST_IN keeps the existing content, scaled by the gradient's alpha. SRC_IN paints the
            // gradient colors only where content already exists.
            paint.setXfermode(
                    new PorterDuffXfermode(
                            shimmer.alphaShimmer ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_IN));
        }
        updateShader();

        if (shimmer != null) {
            // The animator is rebuilt from the new settings; a running animation is restarted.
            boolean restart = false;
            if (animator != null) {
                restart = animator.isStarted();
                // Removing listeners stops the replaced animator from invalidating this drawable.
                animator.cancel();
                animator.removeAllUpdateListeners();
            }

            // The end value and the duration both include repeatDelay, so one cycle also covers
            // the pause between sweeps.
            animator = ValueAnimator.ofFloat(0f, 1f + (shimmer.repeatDelay / shimmer.animationDuration));
            animator.setRepeatMode(shimmer.repeatMode);
            animator.setStartDelay(shimmer.startDelay);
            animator.setRepeatCount(shimmer.repeatCount);
            animator.setDuration(shimmer.animationDuration + shimmer.repeatDelay);
            animator.addUpdateListener(updateListener);

            if (restart) {
                animator.start();
            }
        }

        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The shader stays null until updateShader has seen non-empty bounds and a shimmer.
        if (shimmer == null || paint.getShader() == null) {
            return;
        }

        // The travel distance adds the tilt's projection so the rotated band fully leaves the
        // bounds at both ends. With tilt 0 on a 300-wide rect, dx runs from -300 to 300.
        float tiltTan = (float) Math.tan(Math.toRadians(shimmer.tilt));
        Rect R = bounds;
        float translateHeight = R.height() + tiltTan * R.width();
        float translateWidth = R.width() + tiltTan * R.height();

        float dx = 0f, dy = 0f;
        // This is the animated value, from 0 up to 1 plus the repeat delay's share; values past 1
        // keep the band off the bounds. With no animator, the band stays at its start position.
        float animatedValue = animator != null ? ((Float) animator.getAnimatedValue()) : 0;
        switch (shimmer.direction) {
            default:
                // left to right
                dx = -translateWidth + (translateWidth * 2) * animatedValue;
                break;
            case 2:
                // right to left
                dx = translateWidth - (translateWidth * 2) * animatedValue;
                break;
            case 1:
                // top to bottom
                dy = -translateHeight + (translateHeight * 2) * animatedValue;
                break;
            case 3:
                // bottom to top
                dy = translateHeight - (translateHeight * 2) * animatedValue;
                break;
        }

        matrix.reset();
        // Rotating about the center keeps the band centered. The sweep offset is applied after the
        // rotation, along unrotated axes.
        matrix.setRotate(shimmer.tilt, R.width() / 2f, R.height() / 2f);
        matrix.postTranslate(dx, dy);
        paint.getShader().setLocalMatrix(matrix);
        canvas.drawRect(R, paint);
    }

    /**
     * Starts animating if there is an animator, it is not animating yet and a callback is set.
     */
    public void startAnimation() {
        if (animator == null) return;
        if (isAnimating() || getCallback() == null) {
            return;
        }

        animator.start();
    }

    /**
     * Stops animating if currently animating.
     */
    public void stopAnimation() {
        if (animator == null) return;
        if (!isAnimating()) {
            return;
        }

        animator.cancel();
    }

    @Override
    public void setAlpha(int alpha) {
        // Nothing to do here.
    }

    @Override
    public int getOpacity() {
        // Translucent whenever content beneath must show through the result.
        return shimmer != null && (shimmer.clipToChildren || shimmer.alphaShimmer)
                ? PixelFormat.TRANSLUCENT
                : PixelFormat.OPAQUE;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Nothing to do here.
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // draw reads this copy rather than getBounds().
        this.bounds.set(bounds);
        updateShader();
        // Bounds are now known, so an auto-start shimmer can begin.
        maybeStartAnimation();
    }

}
