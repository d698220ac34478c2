/*
 * Reads a title, URL and icon from the request's URL-encoded JSON extra. It then asks the app,
 * through a dispatched message, to add them as a navigation entry, and passes a listener that
 * reports the outcome.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.context2.Logger2;

import java.net.URLDecoder;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

/**
 * 添加自定义导航
 */
public class AddNavigationHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        try {
            String title = null;
            String url = null;
            String icon = null;
            // With no extra JSON, the three fields stay null and the add message is still sent.
            if (!TextUtils.isEmpty(request.getExtraJson())) {
                String decode = URLDecoder.decode(request.getExtraJson(), "UTF-8");
                if (!TextUtils.isEmpty(decode)) {
                    JSONObject params = new JSONObject(decode);
                    title = params.optString("title");
                    url = params.optString("url");
                    icon = params.optString("icon");
                }
            }
            // The listener keeps the request so that its result toast can depend on the request's
            // cache preference.
            EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_ADD_NAVIGATION_DEEPLINK, 0, 0,
                    new Object[]{title, url, icon, new NavigationResultListener(request)});
        } catch (Exception e) {
            // A decoding or JSON failure is logged and the request is reported as not handled.
            Logger2.error("add navigation deeplink process error", e);
            return false;
        }
        return true;
    }
}
