/*
 * A Kotlin action that captures a container and route parameters. When invoked, it asks the
 * container to show the panel those parameters describe, then returns Unit.
 */
package com.brarelor.panel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PanelAttachAction implements Function0 {
    public final ToolPanelsContainer container;
    public final ToolPanelNavigator.RouteParams params;

    public PanelAttachAction(ToolPanelsContainer container, ToolPanelNavigator.RouteParams params) {
        this.container = container;
        this.params = params;
    }

    @Override
    public final Object invoke() {
        this.container.showPanel(this.params);
        return Unit.INSTANCE;
    }
}
