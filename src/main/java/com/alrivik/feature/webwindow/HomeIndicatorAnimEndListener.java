/*
 * When an animation on a HomeIndicatorLayer ends, this listener moves the layer's indicator view
 * back to a vertical translation of zero.
 */
package com.alrivik.feature.webwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HomeIndicatorAnimEndListener extends AnimatorListenerAdapter {

    final HomeIndicatorLayer layer;

    HomeIndicatorAnimEndListener(HomeIndicatorLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Clearing the translation means the indicator rests at its laid-out position whatever
        // offset the animation finished on.
        HomeIndicatorLayer.getIndicatorView(layer).setTranslationY(0);
    }
}
