/*
 * Runnable that opens the MellaZoConfigManager explore-more URL in a pinned web window by sending
 * OPEN_WEB_WINDOW. The URL is read when the task runs, not when it is built.
 */
package com.alrivik.feature.searchpage.mellazo;

import com.alrivik.feature.searchpage.cms.MellaZoConfigManager;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

public final class OpenHelpPageTask implements Runnable {
    @Override
    public final void run() {
        WebWindowParams params = new WebWindowParams();
        params.url = MellaZoConfigManager.getInstance().getExploreMoreUrl();
        params.isPinned = true;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }
}
