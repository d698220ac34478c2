package com.alrivik.feature.study.main.camera.widget;

import kotlin.jvm.functions.Function0;

/**
 * Lazy supplier of a TapFocusMode. That inner class needs an enclosing focusView, so one is held
 * here.
 */
public final class CameraFocusInnerFactoryE implements Function0 {
  
  public final CameraFocusView focusView;
  
  public CameraFocusInnerFactoryE(CameraFocusView focusView) {
    this.focusView = focusView;
  }
  
  @Override
  public final Object invoke() {
    return this.focusView.new TapFocusMode();
  }
}
