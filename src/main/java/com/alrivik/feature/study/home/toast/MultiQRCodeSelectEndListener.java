/*
 * Chains animations: when the watched animator ends, the held AnimatorSet starts. On Android a
 * cancelled animator also calls onAnimationEnd, so the set starts after a cancel as well.
 */
package com.alrivik.feature.study.home.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

class MultiQRCodeSelectEndListener extends AnimatorListenerAdapter {

    final AnimatorSet animatorSet;

    MultiQRCodeSelectEndListener(MultiQRCodeSelectPage page, AnimatorSet animatorSet) {
        this.animatorSet = animatorSet;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.animatorSet.start();
    }
}
