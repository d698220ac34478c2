/*
 * Image view that can change its drawable with a horizontal slide, where the old image moves out
 * while the new one moves in, or with a left-to-right reveal. draw checks which animator is
 * running and draws from fields that the package-level static setters write: two x offsets and a
 * clip fraction. The slide takes priority over the reveal when both are running. setImageDrawable
 * records the current drawable so that the next slide knows what to move out.
 */
package com.alrivik.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class AnimateImageView extends AppCompatImageView {
    private Drawable currentDrawable;
    private float previousTranslateX;
    private float currentTranslateX;
    private Drawable previousDrawable;
    private AnimatorSet switchAnimator;
    private ValueAnimator clipAnimator;
    /**
     * Fraction from 0 to 1 of the width shown by the reveal; draw multiplies the width by it.
     */
    private Float clipProgress;

    public AnimateImageView(Context context) {
        this(context, null, 0);
    }

    public AnimateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    static void setClipProgress(AnimateImageView view, Float clipProgress) {
        view.clipProgress = clipProgress;
    }

    static void setCurrentTranslateX(AnimateImageView view, float currentTranslateX) {
        view.currentTranslateX = currentTranslateX;
    }

    static void setPreviousTranslateX(AnimateImageView view, float previousTranslateX) {
        view.previousTranslateX = previousTranslateX;
    }

    private boolean isRunningClipAnimation() {
        return clipAnimator != null && clipAnimator.isRunning();
    }

    private boolean isRunningSwitchAnimation() {
        return switchAnimator != null && switchAnimator.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        // The old drawable is drawn by hand at the view's full size under its own offset, then the
        // view itself is drawn shifted by the new offset.
        if (isRunningSwitchAnimation()) {
            if (previousDrawable != null) {
                canvas.save();
                canvas.translate(previousTranslateX, 0);
                previousDrawable.setBounds(0, 0, getWidth(), getHeight());
                previousDrawable.draw(canvas);
                canvas.restore();
            }
            canvas.save();
            canvas.translate(currentTranslateX, 0);
            super.draw(canvas);
            canvas.restore();
        } else if (isRunningClipAnimation()) {
            // With a 400 px wide view and progress 0.25, only the left 100 px are drawn.
            int clipWidth = (int) (getWidth() * clipProgress);
            int clipHeight = getHeight();
            canvas.save();
            canvas.clipRect(0, 0, clipWidth, clipHeight);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    /** left right方向切换图片显示 */
    public void setImageDrawableWithSwitchAnimation(Drawable drawable, boolean fromLeft) {
        // No slide runs for the same drawable or before layout gives the view a width; in both
        // cases the drawable is simply set.
        if (currentDrawable != drawable && getWidth() > 0) {
            if (switchAnimator != null && switchAnimator.isRunning()) {
                switchAnimator.cancel();
            }
            // Captured before setImageDrawable below replaces currentDrawable.
            previousDrawable = currentDrawable;
            /** 创建x方向的平移动画 */
            int width = getWidth();
            // From the left, a 400 px view moves the new image from -400 to 0 while the old one
            // moves from 0 to 400; from the right, both directions are mirrored.
            currentTranslateX = fromLeft ? -width : width;
            ValueAnimator trA = ValueAnimator.ofFloat(currentTranslateX, 0);
            trA.setDuration(300);
            trA.setInterpolator(new DecelerateInterpolator());
            trA.addUpdateListener(new WelleVex2CloseClickListener(this));
            /** 创建背景被消失的动画 */
            ValueAnimator previousA = ValueAnimator.ofFloat(0, fromLeft ? getWidth() : -getWidth());
            previousA.setDuration(300);
            previousA.setInterpolator(new DecelerateInterpolator());
            previousA.addUpdateListener(new WelleVex2LayoutObserver(this));
            /** 创建动画集合 */
            AnimatorSet animatorSet = new AnimatorSet();
            // Both 300 ms animators run together as one set, so a single running check in draw
            // covers them.
            animatorSet.playTogether(previousA, trA);
            switchAnimator = animatorSet;
            switchAnimator.start();
        }
        setImageDrawable(drawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Recorded after the call to super, so direct calls also count as the current drawable for
        // later slides.
        currentDrawable = drawable;
    }

    /** 展开的效果 */
    public void setImageDrawableWithClipAnimation(Drawable drawable) {
        setImageDrawable(drawable);
        // While a reveal is running, the new drawable is swapped in and the reveal in progress
        // carries on instead of restarting.
        if (!isRunningClipAnimation()) {
            if (clipAnimator == null) {
                // Created once, running from 0 to 1 over 500 ms, and restarted on each later call.
                clipAnimator = ValueAnimator.ofFloat(0, 1);
                clipAnimator.setDuration(500);
                clipAnimator.setInterpolator(new FastOutSlowInInterpolator());
                clipAnimator.addUpdateListener(new WelleVex2CollapseClickListener(this));
            }
            clipAnimator.start();
        }
    }
}
