/*
 * Sets the held CameraZoomLayout to GONE, removing it from layout as well as view, then returns
 * Unit since Function0 needs a result.
 */
package com.alrivik.feature.study.main.camera.widget;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HideZoomLayoutAction implements Function0 {
  
  public final CameraZoomLayout layout;
  
  public HideZoomLayoutAction(CameraZoomLayout layout) {
    this.layout = layout;
  }
  
  @Override
  public final Object invoke() {
    this.layout.setVisibility(View.GONE);
    return Unit.INSTANCE;
  }
}
