/*
 * Navigates the text panel back through the navigateBack defaults helper of its tool panel
 * navigator, and returns Unit so it can serve as a Function0 action.
 */
package com.brarelor.panel.text;

import com.brarelor.panel.ToolPanelNavigator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClosePanelAction implements Function0 {
    public final TextPanel panel;
    public ClosePanelAction(TextPanel panel) { this.panel = panel; }
    @Override
    public final Object invoke() { ToolPanelNavigator.ToolPanelNavigatorDefaults.navigateBack(panel.getToolPanelNavigator(), false, false, 2, null); return Unit.INSTANCE; }
}
