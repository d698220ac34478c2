/*
 * Ties a CameraLoadingView's animation to its text updates and timeout callback: start clears the
 * cancelled flag and schedules the update-text runnable, cancel sets the flag and unschedules it,
 * and end reports the timeout value.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CameraLoadingViewAnimatorListener extends AnimatorListenerAdapter {
    final CameraLoadingView view;

    CameraLoadingViewAnimatorListener(CameraLoadingView cameraLoadingView) {
        this.view = cameraLoadingView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        CameraLoadingView.setAnimationCancelled(view, true);
        // The handler may be null, in which case nothing is unscheduled.
        if (CameraLoadingView.getHandler(view) != null) {
            CameraLoadingView.getHandler(view).removeCallbacks(CameraLoadingView.getUpdateTextRunnable(view));
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so the timeout listener fires then
        // too, with the cancelled flag already true.
        if (CameraLoadingView.getTimeoutListener(view) != null) {
            CameraLoadingView.getTimeoutListener(view).onReceiveValue(CameraLoadingView.getTimeoutValue(view));
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        CameraLoadingView.setAnimationCancelled(view, false);
        if (CameraLoadingView.getHandler(view) != null) {
            CameraLoadingView.getHandler(view).postDelayed(CameraLoadingView.getUpdateTextRunnable(view), CameraLoadingView.getDelayMillis(view));
        }
    }
}
