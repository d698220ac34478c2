package com.alrivik.feature.study.main.camera.widget;

import android.content.Context;

import kotlin.jvm.functions.Function0;

/**
 * Lazy supplier of a CameraZoomLeverView built with the held context.
 */
public final class CameraZoomLeverViewFactory implements Function0 {
  public final Context context;
  public CameraZoomLeverViewFactory(Context context) {
    this.context = context;
  }

  @Override
  public final Object invoke() {
    // The other constructor arguments take their defaults (no attrs, style 0).
    return new CameraZoomLeverView(this.context);
  }
}
