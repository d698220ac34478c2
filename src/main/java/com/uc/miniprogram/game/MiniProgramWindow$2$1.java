/*
 * Passes a Boolean result to the owning window's top menu, switching its more icon between added
 * and not-added.
 */
package com.uc.miniprogram.game;

import android.webkit.ValueCallback;

class MiniProgramWindow$2$1 implements ValueCallback<Boolean> {

  private final TopMenuCallback callback;

  MiniProgramWindow$2$1(TopMenuCallback callback) {
    this.callback = callback;
  }

  @Override
  final public void onReceiveValue(final Boolean value) {
    this.callback.window.topMenuView.updateAddedState(value);
  }
}
