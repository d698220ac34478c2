/*
 * Makes the mask overlay VISIBLE as the animator starts, so the animation's first frames are drawn
 * on a visible view rather than a hidden one.
 */
package com.alrivik.feature.answer.graffiti;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShareGraffitiWindowShowListener extends AnimatorListenerAdapter {
    final ShareGraffitiWindow window;

    ShareGraffitiWindowShowListener(ShareGraffitiWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        window.maskOverlay.setVisibility(View.VISIBLE);
    }
}
