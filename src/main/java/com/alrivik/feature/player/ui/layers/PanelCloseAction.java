/*
 * Closes the held AbstractVideoPanel when invoked and returns Unit.INSTANCE, since Function0 must
 * return a value.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PanelCloseAction implements Function0 {
    public final AbstractVideoPanel panel;

    public PanelCloseAction(AbstractVideoPanel panel) {
        this.panel = panel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        AbstractVideoPanel panel = this.panel;
        // When the panel is null nothing happens and invoke just returns Unit.
        if (panel != null) {
            panel.close();
        }
        return Unit.INSTANCE;
    }
}
