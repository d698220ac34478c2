/*
 * Sends the show-navi-plus message through the synchronous dispatch call. A thrown exception is
 * logged and the request is reported as unhandled; otherwise it counts as handled.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.context2.Logger2;

import message.EventDispatcher;
import message.MessageIds;

public class NaviPlusHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        try {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.SHOW_NAVI_PLUS);
        } catch (Exception e) {
            Logger2.error("NaviPlusnaviHandler error", e);
            return false;
        }
        return true;
    }
}
