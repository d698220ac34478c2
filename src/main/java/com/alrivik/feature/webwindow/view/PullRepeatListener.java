/*
 * On each repeat of the animator it is attached to, restarts the loading view of the given
 * PullLoadingView, reached through its static accessor.
 */
package com.alrivik.feature.webwindow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PullRepeatListener extends AnimatorListenerAdapter {

    final PullLoadingView view;

    PullRepeatListener(PullLoadingView pullLoadingView) {
        view = pullLoadingView;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        PullLoadingView.getLoadingView(view).restart();
    }
}
