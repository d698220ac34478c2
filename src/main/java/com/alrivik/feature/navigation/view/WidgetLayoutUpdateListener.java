/*
 * Re-lays out the owner's mirror on every frame via updateMirrorLayout; scaleDown attaches it so
 * the changing scale reaches the mirror.
 */
package com.alrivik.feature.navigation.view;

import android.animation.ValueAnimator;

class WidgetLayoutUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   final WidgetDragAnimator owner;

   WidgetLayoutUpdateListener(WidgetDragAnimator owner) {
      this.owner = owner;
   }

   public void onAnimationUpdate(ValueAnimator animation) {
      this.owner.updateMirrorLayout();
   }
}
