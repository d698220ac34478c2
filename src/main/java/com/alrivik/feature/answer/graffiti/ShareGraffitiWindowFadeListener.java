/*
 * Maps each frame's Float animated value onto the mask overlay's 0–255 alpha, rounding the scaled
 * value, so 0.25 yields 64 (63.75 rounded).
 */
package com.alrivik.feature.answer.graffiti;

import android.animation.ValueAnimator;

class ShareGraffitiWindowFadeListener implements ValueAnimator.AnimatorUpdateListener {
    final ShareGraffitiWindow window;

    ShareGraffitiWindowFadeListener(ShareGraffitiWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (Float)animation.getAnimatedValue();
        window.maskOverlay.setAlpha(Math.round(alpha * 255.0F));
    }
}
