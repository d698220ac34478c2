/*
 * Posted by WebFloatPanelPlugin after a page event. When run, it asks the dispatcher for the
 * current window and hands it to a WindowCheckCallback bound to the same plugin.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import message.EventDispatcher;
import message.MessageIds;

public final class FloatPanelRunnable implements Runnable {
    public final WebFloatPanelPlugin plugin;

    public FloatPanelRunnable(WebFloatPanelPlugin plugin) {
        this.plugin = plugin;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, new WindowCheckCallback(plugin));
    }
}
