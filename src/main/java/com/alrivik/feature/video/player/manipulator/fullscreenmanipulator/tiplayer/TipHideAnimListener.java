/*
 * Animator listener for a VelteFenTipManipulator that hides the SVIP hint on that manipulator's
 * tip layer. It runs on both the end and the cancel of the animation, so an interrupted hide still
 * leaves the hint hidden.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TipHideAnimListener extends AnimatorListenerAdapter {
    final VelteFenTipManipulator layer;

    TipHideAnimListener(VelteFenTipManipulator layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        VelteFenTipManipulator.getTipLayer(this.layer).hideSVipHint();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        VelteFenTipManipulator.getTipLayer(this.layer).hideSVipHint();
    }
}
