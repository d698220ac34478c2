/*
 * Forwards each animated value of a ValueAnimator to a WebPageLayer as its alpha; the animator
 * must produce float values or the cast fails.
 */
package com.alrivik.feature.webwindow;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener{

    final WebPageLayer layer;

    AlphaUpdateListener(WebPageLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        layer.setAlpha(alpha);
    }
}
