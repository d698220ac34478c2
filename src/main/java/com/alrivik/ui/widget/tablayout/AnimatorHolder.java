/*
 * Owns one ValueAnimator, created at construction, which AnimatorWrapper reaches by casting its
 * AnimatorBase to this type.
 */
package com.alrivik.ui.widget.tablayout;

import android.animation.ValueAnimator;

class AnimatorHolder extends AnimatorWrapper.AnimatorBase {
  final ValueAnimator animator;
  AnimatorHolder() {
    ValueAnimator temp = new ValueAnimator();
    animator = temp;
  }
}
