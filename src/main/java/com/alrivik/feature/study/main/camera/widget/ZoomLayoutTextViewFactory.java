/*
 * Supplies TextViews on demand: each invoke() creates a new, unstyled one from the Context held
 * since construction, so calls never share a view.
 */
package com.alrivik.feature.study.main.camera.widget;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class ZoomLayoutTextViewFactory implements Function0 {
  
  public final Context context;
  
  public ZoomLayoutTextViewFactory(Context context) {
    this.context = context;
  }
  
  @Override
  public final Object invoke() {
    TextView textView = new TextView(this.context);
    return textView;
  }
}
