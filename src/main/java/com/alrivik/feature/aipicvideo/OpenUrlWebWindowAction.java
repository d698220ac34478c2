/*
 * Opens a pinned web window for the URL given at construction: the string goes into the channel
 * field of fresh WebWindowParams, which is posted as OPEN_WEB_WINDOW through EventDispatcher, with
 * no check on a null url.
 */
package com.alrivik.feature.aipicvideo;

import com.alrivik.feature.webwindow.WebWindowParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import message.EventDispatcher;
import message.MessageIds;

public final class OpenUrlWebWindowAction implements Function0 {
    public final String url;

    public OpenUrlWebWindowAction(String url) {
        this.url = url;
    }

    @Override
    public final Object invoke() {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = this.url;
        webWindowParams.isPinned = true;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        return Unit.INSTANCE;
    }
}
