/*
 * Each invoke() returns a fresh Paint made with flag 1, Paint.ANTI_ALIAS_FLAG, never a shared one.
 */
package com.alrivik.feature.study.main.camera.widget;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;

public final class HorizontalLeverPaintFactoryB implements Function0 {
  @Override
  public final Object invoke() {
    return new Paint(1);
  }
}
