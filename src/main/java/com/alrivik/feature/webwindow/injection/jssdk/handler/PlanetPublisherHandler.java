/*
 * Handles planet.openPublisher by posting OPEN_PLANET_PUBLISHER with the raw params through
 * EventDispatcher and replying OK at once. Other api names get no reply. It asks to run on the
 * main thread and delegates auth to JsSdkManager.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;

import message.EventDispatcher;
import message.MessageIds;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;

import org.json.JSONObject;

public class PlanetPublisherHandler implements JsApiExecutor {

    @Override
    public boolean shouldInvokeInMainThread(String str) {
        return true;
    }

    @Override
    public boolean checkAuth(String api, String str, String str2) {
        return JsSdkManager.getInstance().checkAuth(api, str, str2);
    }

    @Override
    public String execute(String api, JSONObject jSONObject, int i, String str, ResultCallback resultCallback) {
        if (TextUtils.equals(api, "planet.openPublisher")) {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PLANET_PUBLISHER, 0, 0, jSONObject);
            // OK only means the message was posted, not that a publisher opened.
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
        return "";
    }
}
