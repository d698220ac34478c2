/*
 * Sends caller-built WebWindowParams as an OPEN_WEB_WINDOW message, doing the same as
 * OpenWebWindowAction.
 */
package com.alrivik.feature.mellazo2.dialog;

import com.alrivik.feature.webwindow.WebWindowParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import message.EventDispatcher;
import message.MessageIds;

public final class OpenWebWindowTask implements Function0 {
    public final WebWindowParams windowParams;

    public OpenWebWindowTask(WebWindowParams webWindowParams) {
        this.windowParams = webWindowParams;
    }

    @Override
    public final Object invoke() {
        // The same params object is sent on each invoke, with both integer arguments 0.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, this.windowParams);
        return Unit.INSTANCE;
    }
}
