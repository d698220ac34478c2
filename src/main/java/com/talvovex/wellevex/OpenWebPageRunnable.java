/*
 * When run, dispatches OPEN_WEB_WINDOW with both integer arguments 0 and pinned web window params.
 * The stored string is placed in the params' channel field.
 */
package com.talvovex.wellevex;

import message.EventDispatcher;
import message.MessageIds;

import com.alrivik.feature.webwindow.WebWindowParams;

public final class OpenWebPageRunnable implements Runnable {
    public final String url;

    public OpenWebPageRunnable(String str) {
        this.url = str;
    }

    @Override
    public final void run() {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = this.url;
        webWindowParams.isPinned = true;
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
    }
}
