/*
 * At the end of an animation, this listener moves a WebPageLayer's address bar state from 0 to 1
 * and then updates the address bar; any other state is left alone.
 */
package com.alrivik.feature.webwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class WebPageAddressBarListener extends AnimatorListenerAdapter {

    final WebPageLayer layer;

    WebPageAddressBarListener(WebPageLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        int state = layer.getAddressBarState();
        // Only state 0 advances, so a later end callback, after the state has moved on, does
        // nothing.
        if (state == 0) {
            WebPageLayer.setAddressBarState(layer, 1);
            WebPageLayer.updateAddressBar(layer);
        }
    }
}
