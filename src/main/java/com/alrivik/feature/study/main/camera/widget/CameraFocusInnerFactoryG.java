package com.alrivik.feature.study.main.camera.widget;

import kotlin.jvm.functions.Function0;

/**
 * Lazy supplier of a VisibleFocusMode. That inner class needs an enclosing focusView, so one is held
 * here.
 */
public final class CameraFocusInnerFactoryG implements Function0 {
  
  public final CameraFocusView focusView;
  
  public CameraFocusInnerFactoryG(CameraFocusView focusView) {
    this.focusView = focusView;
  }
  
  @Override
  public final Object invoke() {
    return this.focusView.new VisibleFocusMode();
  }
}
