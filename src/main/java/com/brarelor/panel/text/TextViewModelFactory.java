/*
 * Creates a new TextPanelViewModel from the route parameters and the panel on every invoke. Each
 * call therefore gives a separate model, not a cached one.
 */
package com.brarelor.panel.text;

import com.brarelor.panel.ToolPanelNavigator;

import kotlin.jvm.functions.Function0;

public final class TextViewModelFactory implements Function0<TextPanelViewModel> {
    public final ToolPanelNavigator.RouteParams dependencies;
    public final TextPanel panel;
    public TextViewModelFactory(ToolPanelNavigator.RouteParams dependencies, TextPanel panel) { this.dependencies = dependencies; this.panel = panel; }
    @Override public final TextPanelViewModel invoke() { return new TextPanelViewModel(dependencies, panel); }
}
