/*
 * Builds the address of the account-history Flutter page and, as a request matcher, turns a
 * matching request into an open-page message. Every request passed to it is reported as handled.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.annotation.NonNull;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import codec.UrlCodec;
import com.ucweb.common.util.network.URLUtil;

import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 打开登录历史记录页面的handler
 */
public class AccountHistoryHandler implements CachedAdMatcher {
    /**
     * Packs an immersive view mode, a swipe-enabled window mode and the caller's entry into one
     * JSON object. It URL-encodes that object and appends it as qk_params to the fixed
     * account-history address. For entry "settings", the JSON carries "entry":"settings" beside
     * the two mode maps.
     */
    public static String buildAccountHistoryUrl(@NonNull String entry) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> viewMode = new HashMap<>();
        viewMode.put("immerse", true);
        params.put("flutter_view_mode", viewMode);
        Map<String, Object> windowModeMap = new HashMap<>();
        windowModeMap.put("enable_swipe_gesture", true);
        params.put("window_mode", windowModeMap);
        params.put("entry", entry);
        String realUrl = URLUtil.addParam(
                "http://www.browser.example?qk_biz=account_history&qk_module=homepage",
                "qk_params",
                UrlCodec.encode(new JSONObject(params).toString()),
                true
        );
        return realUrl;
    }

    @Override
    public boolean matches(AdRequestParams request) {
        String requestId = request.getRequestId();
        // The request id is sent unchanged as the message argument.
        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.OPEN_FLUTTER_PAGE, 0, 0, request.getRequestId());
        return true;
    }
}
