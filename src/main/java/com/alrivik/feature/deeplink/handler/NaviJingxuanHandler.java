/*
 * Posts the message to show the curated navigation view. An exception while sending is logged and
 * the request is reported as unhandled; otherwise it counts as handled.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.context2.Logger2;

import message.EventDispatcher;
import message.MessageIds;

public class NaviJingxuanHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        try {
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_NAVI_JINGXUAN);
        } catch (Exception e) {
            Logger2.error("NaviJingxuanHandler error", e);
            return false;
        }
        return true;
    }
}
