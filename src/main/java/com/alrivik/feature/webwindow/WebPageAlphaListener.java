/*
 * Copies each animation frame's value onto a WebPageLayer's alpha; the animator must produce Float
 * values, or the cast throws.
 */
package com.alrivik.feature.webwindow;

import android.animation.ValueAnimator;

class WebPageAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    final WebPageLayer layer;

    WebPageAlphaListener(WebPageLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        layer.setAlpha(alpha);
    }
}
