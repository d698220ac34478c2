/*
 * Hides the held CameraZoomBottomLayout as GONE, so it also gives up its layout space; returns
 * Unit because Function0 must return something.
 */
package com.alrivik.feature.study.main.camera.widget;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HideBottomLayoutAction implements Function0 {
  
  public final CameraZoomBottomLayout layout;
  
  public HideBottomLayoutAction(CameraZoomBottomLayout layout) {
    this.layout = layout;
  }
  
  @Override
  public final Object invoke() {
    this.layout.setVisibility(View.GONE);
    return Unit.INSTANCE;
  }
}
