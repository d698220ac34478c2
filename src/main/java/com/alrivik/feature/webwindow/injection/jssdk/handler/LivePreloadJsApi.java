/*
 * JS API executor for two calls, "evvevel.preload" and "evvevel.preloadDiscard". Each parses the
 * page's url param with LiveUrlRouter. If the parse yields valid params, it posts a LIVE_PRELOAD
 * or LIVE_PRELOAD_DISCARD message through the EventDispatcher. Results reach the page only through
 * the callback, and the returned string is always empty. checkAuth grants every caller, and
 * shouldInvokeInMainThread returns false for every API name.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import message.EventDispatcher;
import message.MessageIds;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.evvevel.LiveOpenParams;
import app.evvevel.LiveUrlRouter;
import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

public class LivePreloadJsApi implements JsApiExecutor {
    @Override
    public boolean checkAuth(String apiName, String finalUrl, String origin) {
        return true;
    }

    @Override
    public String execute(String apiName, JSONObject params, int apiLevel, String postData, ResultCallback callback) {
        JSApiResult result = null;
        if ("evvevel.preload".equals(apiName)) {
            try {
                String liveUrl = params.optString("url", "");
                boolean shouldPreload = false;
                // A missing or empty url skips parsing and yields INVALID_PARAM. A url that parses
                // but fails isValid gives the same status.
                if (!TextUtils.isEmpty(liveUrl)) {
                    LiveOpenParams liveParams = LiveUrlRouter.parseLiveUrl(liveUrl);
                    if (liveParams.isValid()) {
                        EventDispatcher.getInstance().sendMessage(MessageIds.LIVE_PRELOAD, 0, 0, liveParams);
                        shouldPreload = true;
                    }
                }
                JSApiResult.JsResultStatus status = shouldPreload ? JSApiResult.JsResultStatus.OK : JSApiResult.JsResultStatus.INVALID_PARAM;
                result = new JSApiResult(status, "");
            } catch (Throwable e) {
                result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("evvevel.preloadDiscard".equals(apiName)) {
            try {
                String liveUrl = params.optString("url", "");
                boolean shouldDiscard = false;
                if (!TextUtils.isEmpty(liveUrl)) {
                    LiveOpenParams liveParams = LiveUrlRouter.parseLiveUrl(liveUrl);
                    if (liveParams.isValid()) {
                        EventDispatcher.getInstance().sendMessage(MessageIds.LIVE_PRELOAD_DISCARD, 0, 0, liveParams);
                        shouldDiscard = true;
                    }
                }
                JSApiResult.JsResultStatus status = shouldDiscard ? JSApiResult.JsResultStatus.OK : JSApiResult.JsResultStatus.INVALID_PARAM;
                result = new JSApiResult(status, "");
            } catch (Throwable e) {
                result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        }
        // result stays null for any other API name, so no callback fires. A null callback is also
        // skipped.
        if (callback != null && result != null) {
            callback.onResult(result);
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }
}
