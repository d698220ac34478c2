/*
 * Sends SWITCH_PAGE with the fixed argument "3" and always reports the link as handled, ignoring
 * its extras.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

/**
 * 切换当前页面
 */
public class PageSwitchHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams deepLink) {
        EventDispatcher.getInstance().sendMessage(MessageIds.SWITCH_PAGE, 0, 0, "3");
        return true;
    }
}
