/*
 * Parses the request's extra string as JSON and passes it to the page opener with no caller
 * context. Any exception, including one from invalid or absent JSON, makes the match return false.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;

import org.json.JSONObject;

/**
 * 拉起页面的统一 handler
 */
public class JsApiHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        try {
            String extraJson = request.getExtraJson();
            JSONObject jsonObject = new JSONObject(extraJson);
            JSApiBizHandler.openPage(null, jsonObject);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
