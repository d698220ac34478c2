/*
 * Ignores the request's contents and sends the plain show-login message through the synchronous
 * dispatch call, reporting every request as handled.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;

import message.EventDispatcher;
import message.MessageIds;

public class RequestPageHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        EventDispatcher.getInstance().sendMessageSync(MessageIds.SHOW_LOGIN);
        return true;
    }
}
