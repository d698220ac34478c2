package com.alrivik.feature.player.panel;

import messages.EventDispatcher;
import messages.MessageIds;

// Sends the extend panel message through EventDispatcher
public final class ReportExtendPanelEvent implements Runnable {
    /**
     * Takes no arguments; it only broadcasts the extend-panel message ID.
     */
    @Override
    public final void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.EXTEND_PANEL_MESSAGE);
    }
}
