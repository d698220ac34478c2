/*
 * When an animation on a WebPageLayer ends, this hides the layer and tells an optional listener,
 * but only once the layer's animation count is zero.
 */
package com.alrivik.feature.webwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class AnimationEndListener extends AnimatorListenerAdapter {

    final WebPageLayer layer;
    final WebPageLayer.VisibilityChangeListener listener;

    AnimationEndListener(WebPageLayer layer, WebPageLayer.VisibilityChangeListener listener) {
        this.layer = layer;
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A non-zero count skips the hiding, so the layer stays as it is until the count reaches
        // zero.
        if (WebPageLayer.getAnimationCount(layer) == 0) {
            layer.setVisibility(View.GONE);
            if (listener != null) {
                listener.onChange();
            }
        }
    }
}
