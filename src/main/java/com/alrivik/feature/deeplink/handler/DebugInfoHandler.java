/*
 * Opens the debug info page only when the request's template id is exactly "debug_info_page", and
 * returns true for every request, matching or not.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;

import message.EventDispatcher;
import message.MessageIds;

public class DebugInfoHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        if ("debug_info_page".equals(request.getTemplateId())) {
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_DEBUG_INFO_PAGE);
        }
        return true;
    }
}
