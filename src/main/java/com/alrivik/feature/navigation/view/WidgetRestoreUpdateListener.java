/*
 * On every frame of the dim animator, asks the owner to put the mirror view at full alpha and
 * repaint the layer.
 */
package com.alrivik.feature.navigation.view;

import android.animation.ValueAnimator;

class WidgetRestoreUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   final WidgetDragAnimator owner;

   WidgetRestoreUpdateListener(WidgetDragAnimator owner) {
      this.owner = owner;
   }

   public void onAnimationUpdate(ValueAnimator animation) {
      this.owner.resetMirrorAlpha();
   }
}
