package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers "ai.getAndShowAiAuthorize" once the agreement dialog closes: {value: "1"} when the user
 * agreed, {value: "0"} otherwise, the same shape "ai.hasAiAuthorize" answers with.
 */
public final class AgreementResultCallback implements ValueCallback<Boolean> {
    public final ResultCallback callback;

    public AgreementResultCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Boolean agree) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", Boolean.TRUE.equals(agree) ? "1" : "0");
        } catch (JSONException ignored) {
        }
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
    }
}
