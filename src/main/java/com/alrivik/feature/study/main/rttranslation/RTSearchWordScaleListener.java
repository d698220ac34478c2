/*
 * Listener that sets the horizontal scale of a RTSearchWordEffect's scan icon to 1.0 on start, end
 * and cancel alike. Whatever scale a running or cancelled animator leaves behind, the icon returns
 * to its normal width.
 */
package com.alrivik.feature.study.main.rttranslation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RTSearchWordScaleListener extends AnimatorListenerAdapter {
    final RTSearchWordEffect effect;

    RTSearchWordScaleListener(RTSearchWordEffect effect) {
        this.effect = effect;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        RTSearchWordEffect.getScanIconView(this.effect).setScaleX(1.0f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        RTSearchWordEffect.getScanIconView(this.effect).setScaleX(1.0f);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        RTSearchWordEffect.getScanIconView(this.effect).setScaleX(1.0f);
    }
}
