/*
 * On each animation frame, reads the animator's float value, applies it as the rotate view's
 * rotation and the loading view's progress, then redraws the loading view.
 */
package com.alrivik.feature.webwindow.view;

import android.animation.ValueAnimator;

class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final PullLoadingView view;

    RotationUpdateListener(PullLoadingView pullLoadingView) {
        this.view = pullLoadingView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        PullLoadingView.getRotateView(view).setRotation(value);
        PullLoadingView.getLoadingView(view).setProgress(value);
        PullLoadingView.getLoadingView(view).invalidate();
    }
}
