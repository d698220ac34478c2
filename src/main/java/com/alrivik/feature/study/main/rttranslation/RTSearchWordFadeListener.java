/*
 * Listener that leaves a fixed mask colour on a RTSearchWordEffect when an animator stops and does
 * nothing on start. It sets 0xAA000000 on a normal end and 0x77000000 on cancel. In both cases it
 * then invalidates the mask view so the view is redrawn with the new colour.
 */
package com.alrivik.feature.study.main.rttranslation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RTSearchWordFadeListener extends AnimatorListenerAdapter {
    final RTSearchWordEffect effect;

    RTSearchWordFadeListener(RTSearchWordEffect effect) {
        this.effect = effect;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // -1442840576 == 0xAA000000
        int colorWithAlpha = -1442840576;
        RTSearchWordEffect.setMaskColor(this.effect, colorWithAlpha);
        RTSearchWordEffect.getMaskView(this.effect).invalidate();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // 1996488704 == 0x77000000
        RTSearchWordEffect.setMaskColor(this.effect, 1996488704);
        RTSearchWordEffect.getMaskView(this.effect).invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
