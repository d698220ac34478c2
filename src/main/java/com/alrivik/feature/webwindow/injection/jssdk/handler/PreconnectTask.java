/*
 * Runnable that asks the network manager to open preconnections to a URL supplied by the page,
 * then reports the outcome to the JS callback. A missing or empty url gets INVALID_PARAM. OK
 * follows once addPreconnection returns, and any exception from it gets UNKNOWN_ERROR.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import jssdk.JsCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.net.unet.impl.UnetManager;

import org.json.JSONObject;

public final class PreconnectTask implements Runnable {

    public final JSONObject params;
    public final JsCallback callback;

    public PreconnectTask(JSONObject params, JsCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject params = this.params;

        String url = params.optString("url");
        // connectCount defaults to 1 when absent and is passed through without any range check.
        int connectCount = params.optInt("connectCount", 1);
        if (TextUtils.isEmpty(url)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        try {
            UnetManager.getInstance().addPreconnection(url, connectCount);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }
}
