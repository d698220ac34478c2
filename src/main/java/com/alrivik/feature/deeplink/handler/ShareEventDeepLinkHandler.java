/*
 * For any params, this handler broadcasts the SHARE_EVENT message and reports a match. It never
 * reads the params.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

public class ShareEventDeepLinkHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams params) {
        EventDispatcher.getInstance().send(MessageIds.SHARE_EVENT);
        return true;
    }
}
