/*
 * Posts a runnable to a view's message queue once an animation ends. Cancel, start and repeat do
 * nothing, and the presenter argument is not stored.
 */
package com.alrivik.feature.video;

import android.animation.Animator;
import android.view.View;

class PostRunnableAnimatorListener implements Animator.AnimatorListener {
    final Runnable runnable;
    final View view;

    PostRunnableAnimatorListener(final ShellVideoViewPresenter presenter, Runnable runnable, View view) {
        this.runnable = runnable;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null runnable makes the end a no-op; otherwise the view must be non-null.
        if (runnable != null) {
            view.post(runnable);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
