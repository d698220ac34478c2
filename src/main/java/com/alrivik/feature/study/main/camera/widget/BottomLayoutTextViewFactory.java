/*
 * Supplies TextViews on demand: each invoke() builds a fresh one from the held Context, so no two
 * calls share a view.
 */
package com.alrivik.feature.study.main.camera.widget;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class BottomLayoutTextViewFactory implements Function0 {
  public final Context context;
  public BottomLayoutTextViewFactory(Context context) {
    this.context = context;
  }

  @Override
  public final Object invoke() {
    return new TextView(this.context);
  }
}
