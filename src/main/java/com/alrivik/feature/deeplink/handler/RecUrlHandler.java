/*
 * Sends the whole decoded JSON extra in an open-rec-url message, but only when it carries a
 * non-empty "recUrl".
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;

import java.net.URLDecoder;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class RecUrlHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        try {
            String decode = URLDecoder.decode(request.getExtraJson(), "UTF-8");
            JSONObject params = new JSONObject(decode);
            String recUrl = params.optString("recUrl");
            if (!TextUtils.isEmpty(recUrl)) {
                // The full parameter object is passed, not just the URL.
                EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.OPEN_REC_URL, 0, 0, params);
            }
        } catch (Exception e) {
        }
        // A missing recUrl or a parse failure sends nothing, yet the request still counts as
        // handled.
        return true;
    }
}
