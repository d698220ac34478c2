/*
 * At the end of an animation, this listener sets a HomePageLayer to GONE, but only when the
 * layer's reference count is zero.
 */
package com.alrivik.feature.webwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HomePageHideListener extends AnimatorListenerAdapter {

    final HomePageLayer layer;

    HomePageHideListener(HomePageLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        int refCount = HomePageLayer.getRefCount(layer);
        // With a non-zero count the layer's visibility is left unchanged.
        if (refCount == 0) {
            layer.setVisibility(View.GONE);
        }
    }
}
