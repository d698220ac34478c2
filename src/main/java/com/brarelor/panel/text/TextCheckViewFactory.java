/*
 * Supplies a new ToolPanelCheckView built on the stored context on every invoke, typed as
 * ToolPanelCheckView for generic callers.
 */
package com.brarelor.panel.text;

import android.content.Context;

import com.brarelor.panel.ToolPanelCheckView;

import kotlin.jvm.functions.Function0;

public final class TextCheckViewFactory implements Function0<ToolPanelCheckView> {
    public final Context context;
    public TextCheckViewFactory(Context context) { this.context = context; }
    @Override public final ToolPanelCheckView invoke() { return new ToolPanelCheckView(context); }
}
