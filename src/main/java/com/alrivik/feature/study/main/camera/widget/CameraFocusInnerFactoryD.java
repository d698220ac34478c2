package com.alrivik.feature.study.main.camera.widget;

import kotlin.jvm.functions.Function0;

/**
 * Lazy supplier of a HiddenFocusMode. That inner class needs an enclosing focusView, so one is held
 * here.
 */
public final class CameraFocusInnerFactoryD implements Function0 {
  
  public final CameraFocusView focusView;
  
  public CameraFocusInnerFactoryD(CameraFocusView focusView) {
    this.focusView = focusView;
  }
  
  @Override
  public final Object invoke() {
    return this.focusView.new HiddenFocusMode();
  }
}
