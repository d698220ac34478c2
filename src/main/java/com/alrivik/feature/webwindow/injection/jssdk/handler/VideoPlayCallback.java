/*
 * Bridges video play messages to a page callback. An incoming request answers OK with an empty
 * payload. A response answers UNKNOWN_ERROR, adding errorCode from entry 12 of the message data
 * when it holds one. If both methods fire, the page callback receives two results.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.video.MessageCallback;

import app.jssdk.ResultCallback;
import app.context2.Logger2;
import util.pool2.MessageData;

import org.json.JSONException;
import org.json.JSONObject;

class VideoPlayCallback implements MessageCallback {
    final ResultCallback callback;

    VideoPlayCallback(JsApiVideoHandler handler, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRequest(MessageData data) {
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
        callback.onResult(result);
    }

    @Override
    public void onResponse(MessageData data) {
        ResultCallback finalCallback = callback;
        // A null message, or one without entry 12, still reports UNKNOWN_ERROR, just without
        // errorCode.
        if (data != null && data.has(12)) {
            JSONObject object = new JSONObject();
            try {
                object.put("errorCode", data.get(12));
            } catch (JSONException e) {
                Logger2.error("", e);
            }
            finalCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, object));
        } else {
            finalCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }

    }
}
