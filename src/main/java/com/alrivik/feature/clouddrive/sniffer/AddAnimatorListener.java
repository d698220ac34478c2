/*
 * Handles the add animation of one item for SnifferItemAnimator. On start it reports the add as
 * starting. On end it detaches itself, reports the add as finished, takes the holder out of the
 * owner's addAnimations and calls dispatchFinishedWhenDone.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class AddAnimatorListener extends AnimatorListenerAdapter {
    final ViewPropertyAnimator animator;
    final View itemView;
    final SnifferItemAnimator owner;
    final RecyclerView.ViewHolder viewHolder;
    AddAnimatorListener(SnifferItemAnimator snifferItemAnimator, RecyclerView.ViewHolder viewHolder, View view, ViewPropertyAnimator viewPropertyAnimator){
        this.owner = snifferItemAnimator;
        this.viewHolder = viewHolder;
        this.itemView = view;
        this.animator = viewPropertyAnimator;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator){
        // A cancelled fade-in can leave the item partly transparent. Android still calls
        // onAnimationEnd after a cancel, so the end work runs here only once, and this method
        // resets alpha alone.
        this.itemView.setAlpha(1.0f);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator){
        // Detaching matters because a view's ViewPropertyAnimator is shared across its animations,
        // and this listener would otherwise fire for later ones.
        this.animator.setListener(null);
        this.owner.dispatchAddFinished(this.viewHolder);
        // The holder is removed before dispatchFinishedWhenDone, so that call no longer sees it as
        // running.
        this.owner.addAnimations.remove(this.viewHolder);
        this.owner.dispatchFinishedWhenDone();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator){
        this.owner.dispatchAddStarting(this.viewHolder);
    }
}
