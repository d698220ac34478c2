/*
 * Starts the held AnimatorSet when the watched animator ends, not when it starts. A cancelled
 * animator also reports an end on Android, so a cancel starts the set too.
 */
package com.alrivik.feature.study.home.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

class MultiQRCodeSelectStartListener extends AnimatorListenerAdapter {

    final AnimatorSet animatorSet;

    MultiQRCodeSelectStartListener(MultiQRCodeSelectPage page, AnimatorSet animatorSet) {
        this.animatorSet = animatorSet;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.animatorSet.start();
    }
}
