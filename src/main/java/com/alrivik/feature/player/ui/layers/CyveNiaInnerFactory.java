/*
 * Wraps the held CyveNiaPanel in a new CyveNiaPanel.PanelDelegate on each invoke call, so repeated
 * calls give separate delegates over one panel.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.jvm.functions.Function0;

public final class CyveNiaInnerFactory implements Function0 {
    public final CyveNiaPanel panel;

    public CyveNiaInnerFactory(CyveNiaPanel panel) {
        this.panel = panel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new CyveNiaPanel.PanelDelegate(this.panel);
    }
}
