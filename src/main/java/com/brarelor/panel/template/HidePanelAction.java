/*
 * Runs an optional callback and then closes the panel through its tool panel navigator, returning
 * Unit as a Function0.
 */
package com.brarelor.panel.template;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HidePanelAction implements Function0 {
    public final Function0 callback;
    public final AbsFlatTemplatePanel panel;
    public HidePanelAction(Function0 callback, AbsFlatTemplatePanel panel) { this.callback = callback; this.panel = panel; }
    @Override public final Object invoke() {
        Function0 cb = this.callback;
        // The callback runs before closePanel. A null callback is simply skipped.
        if (cb != null) cb.invoke();
        panel.getToolPanelNavigator().closePanel(false, true);
        return Unit.INSTANCE;
    }
}
