/*
 * Supplies a CameraZoomBottomlLeverView on demand; each invoke() constructs a new one from the
 * held Context, returned as Object for Function0.
 */
package com.alrivik.feature.study.main.camera.widget;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class BottomLeverViewFactory implements Function0 {
  
  public final Context context;
  
  public BottomLeverViewFactory(Context context) {
    this.context = context;
  }
  
  @Override
  public final Object invoke() {
    return new CameraZoomBottomlLeverView(this.context);
  }
}
