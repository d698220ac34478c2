/*
 * Handles one view of a change animation. Start and end are both reported for
 * changeInfo.oldHolder, with the flag true. On end it detaches from the animator, clears the
 * view's alpha and translation, removes oldHolder from the owner's changeAnimations and calls
 * dispatchFinishedWhenDone.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

class ChangeNewViewAnimatorListener extends AnimatorListenerAdapter {
    final SnifferItemAnimator.ItemChangeInfo changeInfo;
    final ViewPropertyAnimator animator;
    final SnifferItemAnimator owner;
    final View view;
    ChangeNewViewAnimatorListener(SnifferItemAnimator snifferItemAnimator, SnifferItemAnimator.ItemChangeInfo itemChangeInfo, ViewPropertyAnimator viewPropertyAnimator, View view){
        this.owner = snifferItemAnimator;
        this.changeInfo = itemChangeInfo;
        this.animator = viewPropertyAnimator;
        this.view = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator){
        this.animator.setListener(null);
        // There is no cancel handler, so these resets also cover a cancelled run, which still ends
        // here. A recycled view therefore shows no leftover fade or offset.
        this.view.setAlpha(1.0f);
        this.view.setTranslationX(0.0f);
        this.view.setTranslationY(0.0f);
        this.owner.dispatchChangeFinished(this.changeInfo.oldHolder, true);
        // The entry is keyed by oldHolder, the same holder passed to the dispatch calls above.
        this.owner.changeAnimations.remove(this.changeInfo.oldHolder);
        this.owner.dispatchFinishedWhenDone();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator){
        this.owner.dispatchChangeStarting(this.changeInfo.oldHolder, true);
    }
}
