/*
 * Adapts platform Animator lifecycle events to an AnimationListenerCallback by forwarding start,
 * end and cancel without the Animator argument.
 */
package com.alrivik.ui.widget.tablayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorListenerBridge extends AnimatorListenerAdapter {
  /**
   * Receives every forwarded event; AnimatorWrapper.addListener builds it around an
   * AnimatorTarget.
   */
  final AnimatorWrapper.AnimatorBase.AnimationListenerCallback callback;

  AnimatorListenerBridge(final AnimatorHolder target, final AnimatorWrapper.AnimatorBase.AnimationListenerCallback callback) {
    this.callback = callback;
  }

  @Override public void onAnimationCancel(Animator animation) {
    callback.onAnimationCancel();
  }

  @Override public void onAnimationEnd(Animator animation) {
    callback.onAnimationEnd();
  }

  @Override public void onAnimationStart(Animator animation) {
    callback.onAnimationStart();
  }
}
