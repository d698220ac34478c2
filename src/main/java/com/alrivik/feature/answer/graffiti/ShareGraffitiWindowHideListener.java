/*
 * Sets the mask overlay to GONE when the animator ends, so it no longer draws, takes touches or
 * occupies layout space.
 */
package com.alrivik.feature.answer.graffiti;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShareGraffitiWindowHideListener extends AnimatorListenerAdapter {
    final ShareGraffitiWindow window;

    ShareGraffitiWindowHideListener(ShareGraffitiWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        window.maskOverlay.setVisibility(View.GONE);
    }
}
