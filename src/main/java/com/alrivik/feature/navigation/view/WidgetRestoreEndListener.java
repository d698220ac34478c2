/*
 * When the restore animator ends, which also happens after a cancel, this clears the owner's
 * restoreAnimator and removes the animator from the running list, so isAnimating stops counting
 * it.
 */
package com.alrivik.feature.navigation.view;

import android.animation.Animator;

class WidgetRestoreEndListener implements Animator.AnimatorListener {
   final WidgetDragAnimator owner;

   WidgetRestoreEndListener(WidgetDragAnimator owner) {
      this.owner = owner;
   }

   public void onAnimationStart(Animator animation) {
   }

   public void onAnimationEnd(Animator animation) {
      WidgetDragAnimator.setRestoreAnimator(this.owner, null);
      WidgetDragAnimator.getRunningAnimators(this.owner).remove(animation);
   }

   public void onAnimationCancel(Animator animation) {
   }

   public void onAnimationRepeat(Animator animation) {
   }
}
