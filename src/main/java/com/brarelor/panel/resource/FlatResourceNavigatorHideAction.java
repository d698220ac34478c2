/*
 * Runs an optional caller-supplied action and then hides the panel's tool navigator, packaged as a
 * Kotlin Function0.
 */
package com.brarelor.panel.resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlatResourceNavigatorHideAction implements Function0 {
    public final Function0 action;
    public final FlatResourcePanel panel;

    public FlatResourceNavigatorHideAction(Function0 action, FlatResourcePanel flatResourcePanel) {
        this.action = action;
        this.panel = flatResourcePanel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = FlatResourcePanel.NO_STATE;
        Function0 action = this.action;
        // A null action is skipped, but the navigator is still hidden.
        if (action != null) {
            action.invoke();
        }
        // This runs after the action, so the action executes while the navigator is still in its
        // prior state.
        this.panel.getToolPanelNavigator().setVisible(false, true);
        return Unit.INSTANCE;
    }
}
