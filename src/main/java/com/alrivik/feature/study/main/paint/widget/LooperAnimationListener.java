/*
 * Animation listener for a LooperFrameLayout that acts only when an animation ends, passing its
 * layout to the static LooperFrameLayout.updateLastRunTime; start and repeat events are ignored.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.view.animation.Animation;

class LooperAnimationListener implements Animation.AnimationListener {

    final LooperFrameLayout layout;

    LooperAnimationListener(LooperFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        LooperFrameLayout.updateLastRunTime(layout);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
