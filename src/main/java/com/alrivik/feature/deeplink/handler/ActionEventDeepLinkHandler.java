/*
 * For any params, this deep-link handler broadcasts the ACTION_EVENT message and reports a match.
 * It never reads the params.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

public class ActionEventDeepLinkHandler implements CachedAdMatcher{
    @Override
    public boolean matches(AdRequestParams params) {
        EventDispatcher.getInstance().send(MessageIds.ACTION_EVENT);
        return true;
    }
}
