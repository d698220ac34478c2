/*
 * Opens the url given at construction as a pinned web window through the event dispatcher.
 */
package com.alrivik.feature.mellazo2.dialog;

import com.alrivik.feature.webwindow.WebWindowParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import message.EventDispatcher;
import message.MessageIds;

public final class OpenUrlAction implements Function0 {
    public final String url;

    public OpenUrlAction(String url) {
        this.url = url;
    }

    @Override
    public final Object invoke() {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = this.url;
        // Pinning matches OpenSearchHomeAction, while OpenTemplateLinkAction leaves isPinned
        // unset.
        webWindowParams.isPinned = true;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        return Unit.INSTANCE;
    }
}
