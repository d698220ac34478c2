package com.alrivik.feature.mellazo2.dialog;

import com.alrivik.feature.searchpage.cms.MellaZoConfigManager;
import com.alrivik.feature.webwindow.WebWindowParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Opens the explore-more url from MellaZoConfigManager as a pinned window, reading it again on each
 * invoke so config changes apply.
 */
public final class OpenSearchHomeAction implements Function0 {
    @Override
    public final Object invoke() {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = MellaZoConfigManager.getInstance().getExploreMoreUrl();
        webWindowParams.isPinned = true;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        return Unit.INSTANCE;
    }
}
