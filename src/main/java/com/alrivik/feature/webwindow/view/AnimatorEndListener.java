/*
 * Animator listener that runs the action passed to its constructor when the animation ends,
 * skipping it when that action is null.
 */
package com.alrivik.feature.webwindow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorEndListener extends AnimatorListenerAdapter {

    final Runnable endAction;

    AnimatorEndListener(BasePopupBanner banner, Runnable endAction) {
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationCancel(animation);
        if (endAction != null) {
            endAction.run();
        }
    }
}
