/*
 * Supplies a new RectF, all edges zero, on every invoke(), so callers never share one.
 */
package com.alrivik.feature.study.main.camera.widget;

import android.graphics.RectF;

import kotlin.jvm.functions.Function0;

public final class HorizontalLeverRectFactory implements Function0 {
  @Override
  public final Object invoke() {
    return new RectF();
  }
}
