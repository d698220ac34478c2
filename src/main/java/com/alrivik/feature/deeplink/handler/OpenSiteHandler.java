/*
 * Opens a web window whose channel is the "site" value from the request's extra JSON.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;

import org.json.JSONObject;

import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

/**
 * 拉起页面的统一 handler
 */
public class OpenSiteHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        String site = null;
        try {
            // The extra is parsed as raw JSON without URL decoding; a parse failure leaves site
            // null.
            String decode = request.getExtraJson();
            JSONObject params = new JSONObject(decode);
            site = params.optString("site");
        } catch (Exception e) {
        }
        try {
            // A missing or empty site, as with {"site":""}, returns false without sending
            // anything.
            if (TextUtils.isEmpty(site)) return false;
            WebWindowParams params = new WebWindowParams();
            params.channel = site;
            EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
