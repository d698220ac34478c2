/*
 * Opens a pinned web window at the explore-more default URL from AiVideoConfigManager: a fresh
 * WebWindowParams gets that URL in its channel field and is posted as OPEN_WEB_WINDOW, both int
 * arguments zero, through EventDispatcher.
 */
package com.alrivik.feature.aipicvideo;

import com.alrivik.feature.searchpage.cms.AiVideoConfigManager;
import com.alrivik.feature.webwindow.WebWindowParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import message.EventDispatcher;
import message.MessageIds;

public final class OpenDefaultLinkAction implements Function0 {
    @Override
    public final Object invoke() {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = AiVideoConfigManager.getInstance().getExploreMoreDefaultUrl();
        webWindowParams.isPinned = true;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        return Unit.INSTANCE;
    }
}
