/*
 * Handles the remove animation of one item for SnifferItemAnimator. On start it reports the
 * removal as starting. On end it detaches from the animator, restores the view's alpha and
 * vertical offset, reports the removal as finished, drops the holder from removeAnimations and
 * calls dispatchFinishedWhenDone.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class RemoveAnimatorListener extends AnimatorListenerAdapter {
    final SnifferItemAnimator owner;
    final ViewPropertyAnimator animator;
    final View itemView;
    final RecyclerView.ViewHolder viewHolder;
    RemoveAnimatorListener(SnifferItemAnimator snifferItemAnimator, RecyclerView.ViewHolder viewHolder, ViewPropertyAnimator viewPropertyAnimator, View view){
        this.owner = snifferItemAnimator;
        this.viewHolder = viewHolder;
        this.animator = viewPropertyAnimator;
        this.itemView = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator){
        this.animator.setListener(null);
        // Only alpha and translationY are restored, the two properties this removal touches. A
        // recycled view then starts visible and unshifted, and with no cancel handler a cancelled
        // removal is reset here too.
        this.itemView.setAlpha(1.0f);
        this.itemView.setTranslationY(0.0f);
        this.owner.dispatchRemoveFinished(this.viewHolder);
        this.owner.removeAnimations.remove(this.viewHolder);
        this.owner.dispatchFinishedWhenDone();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator){
        this.owner.dispatchRemoveStarting(this.viewHolder);
    }
}
