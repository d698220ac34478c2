/*
 * When a show animation starts, it posts a TipShowRunnable on the manipulator's tip layer, timed
 * halfway through the given delay.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TipShowAnimListener extends AnimatorListenerAdapter {
    final long delay;
    final VelteFenTipManipulator layer;

    TipShowAnimListener(VelteFenTipManipulator layer, long delay) {
        this.layer = layer;
        this.delay = delay;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Integer halving: a delay of 600 ms posts after 300 ms, and 601 also gives 300.
        VelteFenTipManipulator.getTipLayer(this.layer).postDelayed(new TipShowRunnable(this), this.delay / 2);
    }
}
