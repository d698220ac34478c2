/*
 * Runnable that posts MSG_OPEN_WEB_WINDOW with the captured params as payload, encoding enabled as
 * 1 or 0 in the first integer argument and always 0 in the second.
 */
package com.alrivik.feature.compass.adapter;

import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

public final class MessagePostTask implements Runnable {
    public final boolean enabled;
    public final WebWindowParams webWindow;

    public MessagePostTask(boolean enabled, WebWindowParams webWindow) {
        this.enabled = enabled;
        this.webWindow = webWindow;
    }

    @Override
    public final void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, this.enabled ? 1 : 0, 0, this.webWindow);
    }
}
