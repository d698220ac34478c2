/*
 * Entry point for the page's camera JS calls. "camera.openCamera" is handled here: it posts an
 * open-window message with the page URL and layout extras. Every other API name is wrapped in a
 * JsApiRequest and posted as a message, so another handler runs it and answers the page.
 */
package com.alrivik.feature.study.compass;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.compass.app.LoadUrlParams;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;

import java.net.URLDecoder;

import org.json.JSONObject;

public class CompassCameraJsApi implements JsApiExecutor {

    @Override
    public String execute(String pId, JSONObject params, int index, String webUrl,
                          ResultCallback callback) {
        if (StringUtils2.equalsIgnoreCaseLength("camera.openCamera", pId)) {
            try {
                // getString throws when "webUrl" is absent, which leads to the UNKNOWN_ERROR
                // branch; only a present but blank value gives INVALID_PARAM.
                String url = params.getString("webUrl");
                if (StringUtils2.isBlank(url)) {
                    if (callback != null) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM,
                                "webUrl should not be null"));
                    }
                } else {
                    // The URL arrives encoded and is decoded before loading. When the page omits
                    // them, the insets default to 0, front to 1 and capture mode to "hd".
                    LoadUrlParams loadUrlParams = new LoadUrlParams(URLDecoder.decode(url));
                    loadUrlParams.putExtraParam("left",
                            params.optInt("left", 0));
                    loadUrlParams.putExtraParam("right",
                            params.optInt("right", 0));
                    loadUrlParams.putExtraParam("top",
                            params.optInt("top", 0));
                    loadUrlParams.putExtraParam("bottom",
                            params.optInt("bottom", 0));

                    loadUrlParams.putExtraParam("front",
                            params.optInt("front", 1));

                    loadUrlParams.putExtraParam("capture_mode",
                            params.optString("capture_mode", "hd"));

                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_COMPASS_CAMERA_WINDOW,0, 0, loadUrlParams);
                    if (callback != null) {
                        // OK is reported as soon as the message is sent, before the window has
                        // opened.
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                    }
                }
            } catch (Throwable th) {
                if (callback != null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, th.toString()));
                }
            }
        } else {
            // The callback travels inside the request, so the handler that receives the message is
            // the one that answers the page.
            JsApiRequest jsApiRequest = new JsApiRequest(pId, params, callback);
            EventDispatcher.getInstance().sendMessage(MessageIds.HANDLE_COMPASS_CAMERA_JS_API,0, 0, jsApiRequest);
        }
        // Results reach the page only through the callback, never through this return value.
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String pId) {
        return false;
    }

    @Override
    public boolean checkAuth(String pId, String url, String origin) {
        return JsSdkManager.getInstance().checkAuth(pId, url, origin);
    }
}
