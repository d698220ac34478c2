package com.alrivik.ui.widget;

import android.animation.ValueAnimator;

/**
 * Moves the pull-to-play wrapper to each scroll value of its spring-back animation.
 */
final class TransformListener implements ValueAnimator.AnimatorUpdateListener {
    private final AbstractPull2PlayViewWrapper wrapper;

    TransformListener(AbstractPull2PlayViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        wrapper.setScrollY((Integer) animation.getAnimatedValue());
    }
}
