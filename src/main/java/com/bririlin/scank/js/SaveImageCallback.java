/*
 * Receives a Boolean outcome through ValueCallback and either continues with
 * JSSaveFileHelper.saveFile using the stored params, callback id and the type "image", or replies
 * UNKNOWN_ERROR with an empty message. The three fields are captured at construction and only read
 * in onReceiveValue.
 */
package com.bririlin.scank.js;

import android.webkit.ValueCallback;

import app.jssdk.ResultCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.injection.jssdk.helper.JSSaveFileHelper;

import org.json.JSONObject;

public final class SaveImageCallback implements ValueCallback {
    public final JSONObject jsonParams;
    public final int callbackId;
    public final ResultCallback jsCallback;

    public SaveImageCallback(JSONObject jsonParams, int callbackId, ResultCallback jsCallback) {
        this.jsonParams = jsonParams;
        this.callbackId = callbackId;
        this.jsCallback = jsCallback;
    }

    @Override
    public final void onReceiveValue(Object receiver) {
        // The cast unboxes a Boolean, so a null or non-Boolean value throws before either branch
        // runs.
        final boolean success = (boolean)receiver;
        if (success) {
            JSSaveFileHelper.saveFile(jsonParams, callbackId, jsCallback, "image");
        } else {
            jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }
}
