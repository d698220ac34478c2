/*
 * Supplies a new TextView built on the stored context every time invoke is called, for code that
 * takes a Function0 supplier.
 */
package com.brarelor.panel.template;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class TextViewFactory implements Function0 {
    public final Context context;
    public TextViewFactory(Context context) { this.context = context; }
    @Override public final Object invoke() { return new TextView(context); }
}
