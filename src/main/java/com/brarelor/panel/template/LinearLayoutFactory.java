/*
 * Supplies a new LinearLayout built on the stored context every time invoke is called, for code
 * that takes a Function0 supplier.
 */
package com.brarelor.panel.template;

import android.content.Context;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;

public final class LinearLayoutFactory implements Function0 {
    public final Context context;
    public LinearLayoutFactory(Context context) { this.context = context; }
    @Override public final Object invoke() { return new LinearLayout(context); }
}
