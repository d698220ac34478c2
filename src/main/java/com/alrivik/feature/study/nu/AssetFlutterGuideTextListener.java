/*
 * Fades the guide view's hint text in by recolouring it black with an alpha taken from each
 * animation frame.
 */
package com.alrivik.feature.study.nu;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

import com.alrivik.feature.study.main.camera.base.ColorUtil;

class AssetFlutterGuideTextListener implements ValueAnimator.AnimatorUpdateListener {

    final AssetFlutterGuideView guideView;

    AssetFlutterGuideTextListener(AssetFlutterGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float value = (Float) animation.getAnimatedValue();
        // The hint is made visible on the first frame with a value above zero; this listener never
        // hides it again.
        if (value > 0) { AssetFlutterGuideView.getHintText(guideView).setVisibility(View.VISIBLE); }
        // The animated value is passed straight to ColorUtil.withAlpha as the alpha for black
        // text.
        AssetFlutterGuideView.getHintText(guideView).setTextColor(ColorUtil.withAlpha(value, Color.BLACK));
    }

}
