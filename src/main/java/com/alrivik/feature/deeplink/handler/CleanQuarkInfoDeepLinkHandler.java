package com.alrivik.feature.deeplink.handler;

import android.net.Uri;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;
import java.util.Map;

/**
 * clean_util/quark_info_page: opens the app's own cleaner page (CleanQuarkInfoController) with the
 * link's query parameters ("src" names the entry) as its parameter map.
 */
public class CleanQuarkInfoDeepLinkHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        Map<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(request.getRequestId());
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_CLEAN_QUARK_INFO_WINDOW, 0, 0, params);
        return true;
    }
}
