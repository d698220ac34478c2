/*
 * Fades the guide view's close-button background as an animation runs, turning the animated value
 * on a 0 to 100 scale into a drawable alpha.
 */
package com.alrivik.feature.study.nu;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

class AssetFlutterGuideAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    final AssetFlutterGuideView guideView;

    AssetFlutterGuideAlphaListener(AssetFlutterGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float value = (Float) animation.getAnimatedValue();
        final Drawable closeButtonBg = AssetFlutterGuideView.getCloseButton(guideView).getBackground();
        if (closeButtonBg != null) {
            // Scales the percentage to the 0 to 255 alpha range; for example 50 gives 127.5, which
            // is truncated to 127.
            final int alpha = (int) (value / 100 * 255);
            closeButtonBg.setAlpha(alpha);
        }
    }

}
