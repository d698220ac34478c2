/*
 * Supplies a new ToolPanelCheckView built on the stored context every time invoke is called, for
 * code that takes a Function0 supplier.
 */
package com.brarelor.panel.text;

import android.content.Context;

import com.brarelor.panel.ToolPanelCheckView;

import kotlin.jvm.functions.Function0;

public final class CheckViewFactory implements Function0 {
    public final Context context;
    public CheckViewFactory(Context context) { this.context = context; }
    @Override public final Object invoke() { return new ToolPanelCheckView(context); }
}
