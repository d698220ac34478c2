/*
 * Supplies a new FrameLayout built on the stored context every time invoke is called, for code
 * that takes a Function0 supplier.
 */
package com.brarelor.panel.template;

import android.content.Context;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

public final class FrameLayoutFactory implements Function0 {
    public final Context context;
    public FrameLayoutFactory(Context context) { this.context = context; }
    @Override public final Object invoke() { return new FrameLayout(context); }
}
