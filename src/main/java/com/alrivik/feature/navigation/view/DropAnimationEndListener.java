/*
 * Animator listener for the end of a drop animation that reports to the presenter of the host's
 * launcher view.
 */
package com.alrivik.feature.navigation.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DropAnimationEndListener extends AnimatorListenerAdapter {

    final LauncherView.LauncherViewAnimationHost animationHost;

    DropAnimationEndListener(LauncherView.LauncherViewAnimationHost animationHost) {
        this.animationHost = animationHost;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LauncherView.getPresenter(this.animationHost.launcherView).onDropAnimationEnd();
        LauncherView.getPresenter(this.animationHost.launcherView).onDropFinished();
    }
}
