package com.alrivik.feature.navigation.view;

import android.animation.Animator;

/**
 * Clears the dim animator and removes it from the running list when it ends, then runs the end
 * action if one was given.
 */
class WidgetDimEndListener implements Animator.AnimatorListener {
   final WidgetDragAnimator owner;
   final Runnable endAction;

   WidgetDimEndListener(WidgetDragAnimator owner, Runnable endAction) {
      this.owner = owner;
      this.endAction = endAction;
   }

   public void onAnimationStart(Animator animation) {
   }

   public void onAnimationEnd(Animator animation) {
      WidgetDragAnimator.setDimAnimator(this.owner, null);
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
