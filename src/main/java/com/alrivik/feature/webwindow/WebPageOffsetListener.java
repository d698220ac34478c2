/*
 * Forwards each animation frame's value to WebPageLayer.applyOffset; the animator must supply
 * Integer values, such as one built with ValueAnimator.ofInt, or the cast throws.
 */
package com.alrivik.feature.webwindow;

import android.animation.ValueAnimator;

class WebPageOffsetListener implements ValueAnimator.AnimatorUpdateListener {

    final WebPageLayer layer;

    WebPageOffsetListener(WebPageLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int offset = (int) animation.getAnimatedValue();
        WebPageLayer.applyOffset(layer, offset);
    }
}
