package com.alrivik.ui.widget;

import android.animation.ValueAnimator;

/**
 * Drives the reveal: stores the clip animation's progress (0 to 1) and redraws.
 */
class WelleVex2CollapseClickListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimateImageView view;

    WelleVex2CollapseClickListener(AnimateImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AnimateImageView.setClipProgress(this.view, (Float) animation.getAnimatedValue());
        this.view.invalidate();
    }
}
