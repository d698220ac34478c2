/*
 * Handles the other view of a change animation. Start and end are reported for
 * changeInfo.newHolder, with the flag false. On end it detaches from the animator, restores alpha
 * 1 and zero translation, removes newHolder from the owner's changeAnimations and calls
 * dispatchFinishedWhenDone.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

class ChangeOldViewAnimatorListener extends AnimatorListenerAdapter {
    final SnifferItemAnimator.ItemChangeInfo changeInfo;
    final ViewPropertyAnimator animator;
    final SnifferItemAnimator owner;
    final View view;
    ChangeOldViewAnimatorListener(SnifferItemAnimator snifferItemAnimator, SnifferItemAnimator.ItemChangeInfo itemChangeInfo, ViewPropertyAnimator viewPropertyAnimator, View view){
        this.owner = snifferItemAnimator;
        this.changeInfo = itemChangeInfo;
        this.animator = viewPropertyAnimator;
        this.view = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator){
        this.animator.setListener(null);
        // Cancelling still leads to onAnimationEnd, so these resets run for both finished and
        // cancelled animations.
        this.view.setAlpha(1.0f);
        this.view.setTranslationX(0.0f);
        this.view.setTranslationY(0.0f);
        this.owner.dispatchChangeFinished(this.changeInfo.newHolder, false);
        // Removal comes before dispatchFinishedWhenDone so that call sees this holder as done.
        this.owner.changeAnimations.remove(this.changeInfo.newHolder);
        this.owner.dispatchFinishedWhenDone();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator){
        this.owner.dispatchChangeStarting(this.changeInfo.newHolder, false);
    }
}
