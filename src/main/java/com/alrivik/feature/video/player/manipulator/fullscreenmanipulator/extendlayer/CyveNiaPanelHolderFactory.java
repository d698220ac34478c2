/*
 * Supplies a new CyveNiaPanel.SeekListener bound to the panel given at construction, for callers
 * that take a Kotlin Function0 factory.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import kotlin.jvm.functions.Function0;

public final class CyveNiaPanelHolderFactory implements Function0 {
    public final CyveNiaPanel panel;

    public CyveNiaPanelHolderFactory(CyveNiaPanel cyveNiaPanel) {
        this.panel = cyveNiaPanel;
    }

    @Override
    public final Object invoke() {
        CyveNiaPanel cyveNiaPanel = this.panel;
        // Reading DEFAULT_PROGRESS makes CyveNiaPanel load and initialise first.
        int i = CyveNiaPanel.DEFAULT_PROGRESS;
        // Each call returns a fresh listener; nothing is cached here.
        return new CyveNiaPanel.SeekListener(cyveNiaPanel);
    }
}
