/*
 * Forwards each ValueAnimator frame update to an UpdateListenerCallback, dropping the
 * ValueAnimator argument; AnimatorWrapper's callback supplies the wrapper instead.
 */
package com.alrivik.ui.widget.tablayout;

import android.animation.ValueAnimator;

class UpdateListenerBridge implements ValueAnimator.AnimatorUpdateListener {
  /**
   * Called once per frame; AnimatorWrapper.addUpdateListener supplies it.
   */
  final AnimatorWrapper.AnimatorBase.UpdateListenerCallback callback;

  UpdateListenerBridge(final AnimatorHolder holder, final AnimatorWrapper.AnimatorBase.UpdateListenerCallback callback) {
    this.callback = callback;
  }

  @Override public void onAnimationUpdate(ValueAnimator animation) {
    callback.onAnimationUpdate();
  }
}
