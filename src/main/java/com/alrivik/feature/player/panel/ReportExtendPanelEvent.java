package com.alrivik.feature.player.panel;

import message.EventDispatcher;
import message.MessageIds;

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
