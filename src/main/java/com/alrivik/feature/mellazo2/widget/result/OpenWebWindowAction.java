/*
 * Opens a pinned web window at a history page host: fresh WebWindowParams get the url and the pin
 * flag, then go out as OPEN_WEB_WINDOW through EventDispatcher.
 */
package com.alrivik.feature.mellazo2.widget.result;

import com.alrivik.feature.searchpage.mellazo.MellaZoHistoryUrl;
import com.alrivik.feature.webwindow.WebWindowParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import message.MessageIds;
import message.EventDispatcher;

public final class OpenWebWindowAction implements Function0 {
    @Override
    public final Object invoke() {
        WebWindowParams params = new WebWindowParams();
        // The top history host wins when non-null; otherwise the plain history host is used, even
        // if that one is null as well.
        params.url = MellaZoHistoryUrl.getTopHistoryH5Host() != null ? MellaZoHistoryUrl.getTopHistoryH5Host() : MellaZoHistoryUrl.getHistoryH5Host();
        params.isPinned = true;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        return Unit.INSTANCE;
    }
}
