/*
 * Applies the captured offset as the widget's bottom alpha through
 * WelleVex2BaseTabWidget.applyBottomAlphaOf once the animation it is attached to finishes.
 */
package com.talvovex.wellevex2.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
  final WelleVex2BaseTabWidget widget;
  /**
   * Offset is fixed when the listener is built, so the value applied at the end is the one from
   * animation start.
   */
  final float offset;

  AnimationEndListener(WelleVex2BaseTabWidget widget, float offset) {
    this.widget = widget;
    this.offset = offset;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    WelleVex2BaseTabWidget.applyBottomAlphaOf(widget, offset);
  }
}
