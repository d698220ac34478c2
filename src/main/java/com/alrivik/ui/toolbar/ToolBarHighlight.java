/*
 * Draws a theme drawable centred on a host view, scaled about the view's centre and faded, as a
 * highlight that grows in when shown and shrinks out when hidden. Two ValueAnimators run together
 * in one AnimatorSet, and onAnimationUpdate copies their values into fadeProgress and scale and
 * invalidates the view, whose drawing calls draw. setShown picks each animation's start and end
 * values and its duration, so it is the only entry point that starts animation. When loadDrawable
 * finds no drawable, draw and setShown do nothing and only the requested state is recorded.
 */
package com.alrivik.ui.toolbar;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.uc.framework.resources.ThemeManager;

/**
 * Listens to both of its own animators and tells them apart by identity in onAnimationUpdate.
 */
public class ToolBarHighlight implements ValueAnimator.AnimatorUpdateListener {
    private ValueAnimator fadeAnimator;
    /**
     * Runs from 0 (invisible) to 1 and is multiplied by mAlpha to give the drawable's 0–255 alpha
     * in draw.
     */
    private float fadeProgress;
    private AnimatorSet mAnimatorSet;
    private Drawable mShadowDrawable;
    private int mShadowHeight;
    private int mShadowWidth;
    private View mView;
    private ValueAnimator scaleAnimator;
    private float mAlpha = 1.0f;
    /**
     * Canvas scale factor: 0.52 is the hidden resting size and 0.8 the shown size.
     */
    private float scale = 1.0f;
    /**
     * Last state passed to setShown; a repeated call with the same value starts no animation.
     */
    private boolean visible = false;

    /**
     * Starts in the hidden rest state (fade 0, scale 0.52) so the first setShown(true) grows from
     * there.
     */
    public ToolBarHighlight(View view) {
        this.mView = view;
        this.fadeProgress = 0.0f;
        View view2 = this.mView;
        if (view2 != null) {
            view2.invalidate();
        }
        this.scale = 0.52f;
        View view3 = this.mView;
        if (view3 != null) {
            view3.invalidate();
        }
        this.fadeAnimator = new ValueAnimator();
        this.scaleAnimator = new ValueAnimator();
        this.fadeAnimator.addUpdateListener(this);
        this.scaleAnimator.addUpdateListener(this);
        this.mAnimatorSet = new AnimatorSet();
        // Playing both together keeps fade and scale in step under the one duration that setShown
        // sets on the set.
        this.mAnimatorSet.playTogether(this.fadeAnimator, this.scaleAnimator);
        loadDrawable();
    }

    public void draw(Canvas canvas) {
        if (this.mShadowDrawable == null) {
            return;
        }
        int width = this.mView.getWidth();
        int height = this.mView.getHeight();
        int intrinsicWidth = this.mShadowWidth;
        int intrinsicHeight = this.mShadowHeight;
        // Center the drawable over the view
        int offsetX = (intrinsicWidth - width) / 2;
        // Half the size difference centres the drawable: a 120x80 drawable over a 100x48 view
        // gives offsets 10 and 16 and bounds (-10,-16,110,64); integer division truncates, so an
        // odd difference leaves it half a pixel off centre.
        int offsetY = (intrinsicHeight - height) / 2;
        this.mShadowDrawable.setBounds(-offsetX, -offsetY, intrinsicWidth - offsetX, intrinsicHeight - offsetY);
        // With mAlpha 1 and fadeProgress 0.5 this gives 127, since the cast truncates 127.5.
        this.mShadowDrawable.setAlpha((int) ((this.mAlpha * this.fadeProgress) * 255.0f));
        canvas.save();
        float currentScale = this.scale;
        // Scaling about the view's centre makes the highlight grow and shrink in place; save and
        // restore keep this scale from affecting later drawing on the canvas.
        canvas.scale(currentScale, currentScale, width * 0.5f, height * 0.5f);
        this.mShadowDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Acts only while the set is running and snaps back to the hidden rest values; the visible
     * flag is left as it was.
     */
    public void cancelAnimation() {
        AnimatorSet animatorSet = this.mAnimatorSet;
        if (animatorSet != null && animatorSet.isRunning()) {
            this.mAnimatorSet.cancel();
            this.fadeProgress = 0.0f;
            View view = this.mView;
            if (view != null) {
                view.invalidate();
            }
            this.scale = 0.52f;
            View view2 = this.mView;
            if (view2 != null) {
                view2.invalidate();
            }
        }
    }

    public void setShown(boolean shown) {
        if (this.mShadowDrawable != null && shown != this.visible) {
            AnimatorSet animatorSet = this.mAnimatorSet;
            // Cancelling first lets the show branch read fadeProgress and scale where the running
            // animation stopped.
            if (animatorSet != null && animatorSet.isRunning()) {
                this.mAnimatorSet.cancel();
            }
            if (!shown) {
                // Hiding first snaps to the fully shown values, whatever the current ones, then
                // fades to 0 and shrinks to 0.52 over 416 ms.
                this.fadeProgress = 1.0f;
                this.scale = 0.8f;
                this.mAlpha = 1.0f;
                View view = this.mView;
                if (view != null) {
                    view.invalidate();
                }
                this.fadeAnimator.setFloatValues(this.fadeProgress, 0.0f);
                this.scaleAnimator.setFloatValues(this.scale, 0.52f);
                AnimatorSet animatorSet2 = this.mAnimatorSet;
                if (animatorSet2 != null) {
                    animatorSet2.setDuration(416L);
                    this.mAnimatorSet.start();
                }
            } else {
                this.mAlpha = 1.0f;
                View view2 = this.mView;
                if (view2 != null) {
                    view2.invalidate();
                }
                // Showing starts from the current values, so a show during a hide continues
                // smoothly up to full alpha and scale 0.8 over 200 ms.
                this.fadeAnimator.setFloatValues(this.fadeProgress, 1.0f);
                this.scaleAnimator.setFloatValues(this.scale, 0.8f);
                AnimatorSet animatorSet3 = this.mAnimatorSet;
                if (animatorSet3 != null) {
                    animatorSet3.setDuration(200L);
                    this.mAnimatorSet.start();
                }
            }
            View view3 = this.mView;
            if (view3 != null) {
                view3.invalidate();
            }
        }
        // Stored even when no drawable exists, so after loadDrawable succeeds a call with the same
        // value still does nothing.
        this.visible = shown;
    }

    public void loadDrawable() {
        this.mShadowDrawable = ThemeManager.getInstance().getCurrentTheme().getDrawable("toobar_highlight.svg");
        if (this.mShadowDrawable == null) {
            return;
        }
        // Cached intrinsic size is what draw uses for bounds; when the lookup fails the old size
        // stays but draw returns early.
        this.mShadowWidth = this.mShadowDrawable.getIntrinsicWidth();
        this.mShadowHeight = this.mShadowDrawable.getIntrinsicHeight();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == this.fadeAnimator) {
            this.fadeProgress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            View view = this.mView;
            if (view != null) {
                view.invalidate();
            }
        } else if (valueAnimator == this.scaleAnimator) {
            this.scale = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            View view2 = this.mView;
            if (view2 != null) {
                view2.invalidate();
            }
        }
    }
}
