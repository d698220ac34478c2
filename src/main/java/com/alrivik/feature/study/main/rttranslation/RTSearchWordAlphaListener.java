/*
 * Listener that, on each animator lifecycle event, pushes a mask state into a RTSearchWordEffect
 * through its static helpers and sets the effect's scan icon rotation to zero. On start it applies
 * the colour given at construction with 1.0. On end and cancel it applies the fixed 0x77000000
 * colour, with 1.0 on end and 0.0 on cancel.
 */
package com.alrivik.feature.study.main.rttranslation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RTSearchWordAlphaListener extends AnimatorListenerAdapter {
    final RTSearchWordEffect effect;
    /**
     * Colour passed to applyMaskState only when the animation starts.
     */
    final int targetColor;

    RTSearchWordAlphaListener(RTSearchWordEffect effect, int targetColor) {
        this.effect = effect;
        this.targetColor = targetColor;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 1996488704 == 0x77000000
        RTSearchWordEffect.applyMaskState(this.effect, 1.0f, 1996488704);
        RTSearchWordEffect.getScanIconView(this.effect).setRotation(0.0f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        RTSearchWordEffect.applyMaskState(this.effect, 0.0f, 1996488704);
        RTSearchWordEffect.getScanIconView(this.effect).setRotation(0.0f);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        int colorWithAlpha = this.targetColor;
        RTSearchWordEffect.applyMaskState(this.effect, 1.0f, colorWithAlpha);
        RTSearchWordEffect.getScanIconView(this.effect).setRotation(0.0f);
    }
}
