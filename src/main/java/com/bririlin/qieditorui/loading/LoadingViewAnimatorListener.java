/*
 * Animator listener for LoadingView's non-theme-1 layout, which writes into the owner's
 * package-private fields. A start clears the cancelled flag and posts the timeout runnable after
 * timeoutMillis. A cancel sets the flag and removes the runnable, and an end passes timeoutCount
 * to the timeout listener.
 */
package com.bririlin.qieditorui.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LoadingViewAnimatorListener extends AnimatorListenerAdapter {

    final LoadingView owner;

    LoadingViewAnimatorListener(LoadingView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        owner.animationCancelled = true;
        // With no handler, the flag is still updated but nothing is posted or removed.
        if (owner.handler == null) {
            return;
        }
        owner.handler.removeCallbacks(owner.timeoutRunnable);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (owner.timeoutListener != null) {
            owner.timeoutListener.onReceiveValue(owner.timeoutCount);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.animationCancelled = false;
        if (owner.handler == null) {
            return;
        }
        owner.handler.postDelayed(owner.timeoutRunnable, owner.timeoutMillis);
    }
}
