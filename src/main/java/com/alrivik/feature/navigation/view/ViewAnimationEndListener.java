/*
 * Animator listener that, when an animation ends, clears the owner's dim animator, removes the
 * finished animator from the owner's running collection, and then runs the optional end action.
 */
package com.alrivik.feature.navigation.view;

import android.animation.Animator;

class ViewAnimationEndListener implements Animator.AnimatorListener {
    final WidgetDragAnimator owner;
    final Runnable endAction;

    ViewAnimationEndListener(WidgetDragAnimator owner, Runnable endAction) {
        this.owner = owner;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animator p1) {
    }

    @Override
    public void onAnimationEnd(Animator p1) {
        WidgetDragAnimator.setDimAnimator(owner, null);
        WidgetDragAnimator.getRunningAnimators(owner).remove(p1);
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animator p1) {
    }

    /**
     * Nothing is needed here, because Android calls onAnimationEnd after a cancel, so the cleanup
     * still runs there.
     */
    @Override
    public void onAnimationCancel(Animator p1) {
    }

}
