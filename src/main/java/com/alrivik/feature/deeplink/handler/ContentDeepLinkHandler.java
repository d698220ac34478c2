package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

public class ContentDeepLinkHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams params) {
        // Only the request id (the flutter link) is sent as the OPEN_FLUTTER_PAGE payload; no other params are read.
        EventDispatcher.getInstance().send(MessageIds.OPEN_FLUTTER_PAGE, 0, 0, params.getRequestId());
        return true;
    }
}
