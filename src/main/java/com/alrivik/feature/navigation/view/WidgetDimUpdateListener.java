/*
 * On every frame of the restore animator, asks the owning WidgetDragAnimator to put the mirror
 * back at full alpha and repaint.
 */
package com.alrivik.feature.navigation.view;

import android.animation.ValueAnimator;

class WidgetDimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   final WidgetDragAnimator owner;

   WidgetDimUpdateListener(WidgetDragAnimator owner) {
      this.owner = owner;
   }

   public void onAnimationUpdate(ValueAnimator animation) {
      this.owner.resetMirrorAlpha();
   }
}
