/*
 * Reports a window id to the page. The received value is cast to AbsWindow, and its getID() is
 * sent as id, or -1 when the window is null. The reply is OK even if writing the id failed.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

public final class WindowIdCallback implements ValueCallback {

    public final ResultCallback callback;

    public WindowIdCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        int windowId = -1;
        if (absWindow != null) {
            windowId = absWindow.getID();
        }
        JSONObject data = new JSONObject();
        try {
            data.put("id", windowId);
        } catch (Exception unused) {
        }
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, data);
        callback.onResult(result);
    }
}
