/*
 * Turns a deep link into a JS API call. The URL-encoded extra JSON is decoded, parsed and wrapped
 * in JSApiParams. It is then sent with INVOKE_JS_API together with a callback that discards the
 * result.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.base.jssdk.JSApiParams;
import com.uc.base.jssdk.JSApiResult;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;
import app.jssdk.ResultCallback;

public class JsApiCallHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        JSONObject jsApiRequest;
        try {
            // A null or malformed extra makes decoding or parsing throw, and the method returns
            // false without sending anything.
            String requestJsonString = URLDecoder.decode(request.getExtraJson(), "UTF-8");
            jsApiRequest = new JSONObject(requestJsonString);
        } catch (Exception e) {
            return false;
        }
        ResultCallback jsApiCallback = new ResultCallback() {
            @Override
            public void onResult(JSApiResult result) {
            }
        };

        JSApiParams jsApiParams = new JSApiParams();
        jsApiParams.setParams(jsApiRequest);
        // The payload is a two-element array: the params first, then the callback.
        EventDispatcher.getInstance().sendMessage(MessageIds.INVOKE_JS_API, 0, 0, new Object[]{jsApiParams, jsApiCallback});
        return true;
    }
}
