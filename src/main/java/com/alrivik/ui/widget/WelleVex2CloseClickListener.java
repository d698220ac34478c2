package com.alrivik.ui.widget;

import android.animation.ValueAnimator;

/**
 * Moves the entering image: stores the switch animation's current x offset and redraws.
 */
class WelleVex2CloseClickListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimateImageView view;

    WelleVex2CloseClickListener(AnimateImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AnimateImageView.setCurrentTranslateX(this.view, (Float) animation.getAnimatedValue());
        this.view.invalidate();
    }
}
