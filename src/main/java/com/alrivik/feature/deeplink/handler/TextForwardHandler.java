/*
 * Opens the request id itself as a URL through OPEN_URL. Nothing else from the request is read,
 * and the result is always true.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

public class TextForwardHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, request.getRequestId());
        return true;
    }
}
