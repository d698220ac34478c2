/*
 * Drives the mask overlay's alpha from a Float animator: each frame's value is scaled by 255 and
 * rounded, so 1.0 gives 255 and 0.5 gives 128.
 */
package com.alrivik.feature.answer.graffiti;

import android.animation.ValueAnimator;

class ShareGraffitiWindowAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final ShareGraffitiWindow window;

    ShareGraffitiWindowAlphaListener(ShareGraffitiWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (Float)animation.getAnimatedValue();
        window.maskOverlay.setAlpha(Math.round(alpha * 255.0F));
    }
}
