package com.alrivik.ui.widget;

import android.animation.ValueAnimator;

/**
 * Moves the leaving image: stores the old image's current x offset and redraws.
 */
class WelleVex2LayoutObserver implements ValueAnimator.AnimatorUpdateListener {
    final AnimateImageView view;

    WelleVex2LayoutObserver(AnimateImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AnimateImageView.setPreviousTranslateX(this.view, (Float) animation.getAnimatedValue());
        this.view.invalidate();
    }
}
