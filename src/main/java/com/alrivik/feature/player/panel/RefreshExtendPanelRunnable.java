/*
 * Runnable that calls hidePanels(true, false) on the captured ExtendPanelHelper. ExtendPanelHelper
 * decides what the two flags mean.
 */
package com.alrivik.feature.player.panel;

// Runnable -> ExtendPanelHelper.hidePanels
public final class RefreshExtendPanelRunnable implements Runnable {
    public final ExtendPanelHelper helper;

    public RefreshExtendPanelRunnable(ExtendPanelHelper extendPanelHelper) {
        this.helper = extendPanelHelper;
    }

    @Override
    public final void run() {
        helper.hidePanels(true, false);
    }
}
