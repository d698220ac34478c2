/*
 * Sends OPEN_WEB_WINDOW through the shared EventDispatcher with the stored WebWindowParams exactly
 * as passed in, both int arguments zero; every invoke reuses that same params object.
 */
package com.alrivik.feature.aipicvideo;

import com.alrivik.feature.webwindow.WebWindowParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import message.EventDispatcher;
import message.MessageIds;

public final class OpenWebWindowWithParamsAction implements Function0 {
    public final WebWindowParams windowParams;

    public OpenWebWindowWithParamsAction(WebWindowParams webWindowParams) {
        this.windowParams = webWindowParams;
    }

    @Override
    public final Object invoke() {
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, this.windowParams);
        return Unit.INSTANCE;
    }
}
