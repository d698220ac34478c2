/*
 * Runnable that opens the given URL in a pinned web window through OPEN_WEB_WINDOW and then
 * enables PromptSelectBridge.
 */
package com.alrivik.feature.searchpage.mellazo;

import com.alrivik.feature.searchpage.mellazo.promptselect.PromptSelectBridge;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

public final class OpenPromptSelectTask implements Runnable {
    public final String url;

    public OpenPromptSelectTask(String str) {
        this.url = str;
    }

    @Override
    public final void run() {
        WebWindowParams params = new WebWindowParams();
        params.url = this.url;
        params.isPinned = true;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        // The bridge is enabled only after the open message has been sent, and nothing in this
        // task turns it off again.
        PromptSelectBridge.INSTANCE.setEnabled(true);
    }
}
