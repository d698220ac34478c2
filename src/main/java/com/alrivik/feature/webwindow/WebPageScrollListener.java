/*
 * Does the same as the offset listener: each frame's Integer value goes to
 * WebPageLayer.applyOffset, and a non-Integer value makes the cast throw.
 */
package com.alrivik.feature.webwindow;

import android.animation.ValueAnimator;

class WebPageScrollListener implements ValueAnimator.AnimatorUpdateListener {

    final WebPageLayer layer;

    WebPageScrollListener(WebPageLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int scroll = (int) animation.getAnimatedValue();
        WebPageLayer.applyOffset(layer, scroll);
    }
}
