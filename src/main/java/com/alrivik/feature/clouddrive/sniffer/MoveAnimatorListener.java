/*
 * Handles the move animation of one item for SnifferItemAnimator. It keeps the move deltas only to
 * decide which translations a cancel must clear. On start it reports the move as starting. On end
 * it detaches itself, reports the move as finished, takes the holder out of moveAnimations and
 * calls dispatchFinishedWhenDone.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class MoveAnimatorListener extends AnimatorListenerAdapter {
    final int deltaX;
    final int deltaY;
    final ViewPropertyAnimator animator;
    final View itemView;
    final SnifferItemAnimator owner;
    final RecyclerView.ViewHolder viewHolder;
    MoveAnimatorListener(SnifferItemAnimator snifferItemAnimator, RecyclerView.ViewHolder viewHolder, int i, View view, int i2, ViewPropertyAnimator viewPropertyAnimator){
        this.owner = snifferItemAnimator;
        this.viewHolder = viewHolder;
        this.deltaX = i;
        this.itemView = view;
        this.deltaY = i2;
        this.animator = viewPropertyAnimator;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator){
        // Only the axes that moved are reset. With deltaX 0 and deltaY 40, translationY goes back
        // to 0 and translationX is left as it is.
        if (this.deltaX != 0){
            this.itemView.setTranslationX(0.0f);
        }
        if (this.deltaY != 0){
            this.itemView.setTranslationY(0.0f);
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator){
        // Android calls onAnimationEnd after a cancel as well, so this bookkeeping runs exactly
        // once whether the move completed or not.
        this.animator.setListener(null);
        this.owner.dispatchMoveFinished(this.viewHolder);
        // Removed before dispatchFinishedWhenDone, so that call no longer counts this holder.
        this.owner.moveAnimations.remove(this.viewHolder);
        this.owner.dispatchFinishedWhenDone();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator){
        this.owner.dispatchMoveStarting(this.viewHolder);
    }
}
