/*
 * Supplies a new ColorBlockView built on the stored context every time invoke is called, for code
 * that takes a Function0 supplier.
 */
package com.brarelor.panel.text;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class ColorBlockViewFactory implements Function0 {
    public final Context context;
    public ColorBlockViewFactory(Context context) { this.context = context; }
    @Override public final Object invoke() { return new ColorBlockView(context); }
}
