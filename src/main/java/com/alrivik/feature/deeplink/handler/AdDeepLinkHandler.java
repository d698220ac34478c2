/*
 * Deep-link handler that sends AD_EVENT without reading the params and always reports a match.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

public class AdDeepLinkHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams params) {
        try {
            // Any exception from the send is swallowed, so the handler still returns true.
            EventDispatcher.getInstance().send(MessageIds.AD_EVENT);
        } catch (Exception ignore) {
        }
        return true;
    }
}
