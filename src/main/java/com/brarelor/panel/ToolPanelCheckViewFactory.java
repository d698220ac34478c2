/*
 * Builds a new ToolPanelCheckView from the stored context with null as its second constructor
 * argument, and returns a new view on each call.
 */
package com.brarelor.panel;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class ToolPanelCheckViewFactory implements Function0 {
    public final Context context;

    public ToolPanelCheckViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultValue = CommonToolPanel.DEFAULT_VALUE2;
        ToolPanelCheckView view = new ToolPanelCheckView(this.context, null);
        return view;
    }
}
