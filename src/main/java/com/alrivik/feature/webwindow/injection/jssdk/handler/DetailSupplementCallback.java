package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowPresenterContract;

import java.util.Iterator;

import org.json.JSONObject;

import jssdk.JsCallback;

/**
 * web.t1t3detailSupplement: the page hands extra fields for its load (t1/t3) stat; each field is
 * put into the web window's stat params, then the page is answered.
 */
public final class DetailSupplementCallback implements ValueCallback<WebWindow> {
    public final JsCallback callback;
    public final JSONObject data;

    public DetailSupplementCallback(JsCallback callback, JSONObject data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void onReceiveValue(WebWindow webWindow) {
        WebWindowPresenterContract presenter = webWindow != null ? webWindow.getPresenter() : null;
        if (presenter == null) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "window not found"));
            }
            return;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            presenter.putStatParam(key, data.optString(key));
        }
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
    }
}
