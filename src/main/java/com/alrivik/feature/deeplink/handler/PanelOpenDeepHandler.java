package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Sends OPEN_PANEL with argument 3 whatever the request holds, and always reports the link as
 * handled.
 */
public class PanelOpenDeepHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        EventDispatcher.getInstance().sendMessageWithArg(MessageIds.OPEN_PANEL, 3);
        return true;
    }
}
