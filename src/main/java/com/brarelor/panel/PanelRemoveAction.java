/*
 * A Kotlin action that removes the stored panel view from the stored container when invoked.
 * Holding both references lets the removal run later.
 */
package com.brarelor.panel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PanelRemoveAction implements Function0 {
    public final ToolPanelsContainer container;
    public final AbsToolPanel panel;

    public PanelRemoveAction(ToolPanelsContainer container, AbsToolPanel panel) {
        this.container = container;
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        int initialFlag = ToolPanelsContainer.INITIAL_FLAG;
        this.container.removeView(this.panel);
        return Unit.INSTANCE;
    }
}
