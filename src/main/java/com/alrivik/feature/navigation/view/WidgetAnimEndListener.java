/*
 * Finishes a scale-down run for a WidgetDragAnimator. When the animator ends, which also happens
 * after a cancel, it clears the owner's scaleDownAnimator and removes the animator from the
 * owner's running list so isAnimating can turn false. It then runs the optional end action.
 */
package com.alrivik.feature.navigation.view;

import android.animation.Animator;

class WidgetAnimEndListener implements Animator.AnimatorListener {
   final WidgetDragAnimator owner;
   final Runnable endAction;

   WidgetAnimEndListener(WidgetDragAnimator owner, Runnable endAction) {
      this.owner = owner;
      this.endAction = endAction;
   }

   public void onAnimationStart(Animator animation) {
   }

   public void onAnimationEnd(Animator animation) {
      WidgetDragAnimator.setScaleDownAnimator(this.owner, null);
      WidgetDragAnimator.getRunningAnimators(this.owner).remove(animation);
      if (this.endAction != null) {
         this.endAction.run();
      }

   }

   public void onAnimationCancel(Animator animation) {
   }

   public void onAnimationRepeat(Animator animation) {
   }
}
