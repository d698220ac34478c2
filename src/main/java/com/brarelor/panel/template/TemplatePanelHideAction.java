/*
 * Runs an optional callback, then closes the TemplatePanel through its tool panel navigator,
 * returning Unit as a Function0.
 */
package com.brarelor.panel.template;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TemplatePanelHideAction implements Function0 {
    public final Function0 callback;
    public final TemplatePanel panel;
    public TemplatePanelHideAction(Function0 callback, TemplatePanel panel) { this.callback = callback; this.panel = panel; }
    /**
     * A null callback is skipped, and closePanel is called either way.
     */
    @Override public final Object invoke() { Function0 cb = this.callback; if (cb != null) cb.invoke(); panel.getToolPanelNavigator().closePanel(false, true); return Unit.INSTANCE; }
}
