package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import dispatch.EventDispatcher;
import dispatch.MessageIds;

public class TextForwardHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, request.getRequestId());
        return true;
    }
}
