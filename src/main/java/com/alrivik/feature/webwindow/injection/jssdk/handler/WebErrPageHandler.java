/*
 * Serves the web error page's JS calls. openPage either opens the system Wi-Fi settings or
 * refreshes the web window with the given id. getConfig dispatches WEB_WINDOW_CALLBACK for that
 * window with a PageInfoCallback holding the URL and callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;
import jsapi.JsApiHandler;
import jssdk.JsCallback;

import org.json.JSONObject;

public class WebErrPageHandler implements JsApiHandler {
    @Override
    public String execute(String event, JSONObject params, int wid, String url, JsCallback callback) {
        JSApiResult ret = null;
        if ("webErrPage.openPage".equals(event)) {
            if (params != null) {
                String target = params.optString("target", "");
                if (TextUtils.equals(target, "open_sys_setting")) {
                    try {
                        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                        // NEW_TASK lets startActivity run from a context that is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContextHolder.getContext().startActivity(intent);
                    } catch (Throwable e) {
                    }
                } else if (TextUtils.equals(target, "search_err_page") && wid > 0) {
                    try {
                        // Only positive window ids reach this refresh; wid 0 or less is skipped
                        // silently.
                        EventDispatcher.getInstance().dispatch(MessageIds.WEB_WINDOW_CALLBACK, wid, 0, new WebWindowRefreshCallback());
                    } catch (Throwable e) {
                    }
                }
            }
            ret = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
        } else if ("webErrPage.getConfig".equals(event) && wid > 0 && callback != null) {
            try {
                EventDispatcher.getInstance().dispatch(MessageIds.WEB_WINDOW_CALLBACK, wid, 0, new PageInfoCallback(url, callback));
            } catch (Throwable e) {
                ret = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        }
        if (callback != null && ret != null) {
            callback.onResult(ret);
        }
        return "";
    }

    @Override
    public boolean checkAuth(String splitInfo, String fullInfo, String url) {
        return true;
    }

    @Override
    public boolean shouldInvokeInMainThread(String event) {
        return false;
    }

}
