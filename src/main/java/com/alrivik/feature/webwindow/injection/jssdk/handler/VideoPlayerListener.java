/*
 * Maps a video message exchange onto a JS API callback. onRequest answers OK with an empty
 * payload. onResponse answers UNKNOWN_ERROR, adding the value under key 12 as errorCode when that
 * key is present.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.video.MessageCallback;

import app.context2.Logger2;
import app.jssdk.ResultCallback;
import util.pool2.MessageData;

import org.json.JSONException;
import org.json.JSONObject;

class VideoPlayerListener implements MessageCallback {
    final ResultCallback callback;

    /**
     * The video handler argument is not kept.
     */
    VideoPlayerListener(JsApiVideoHandler jsApiVideoHandler, ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override // com.alrivik.feature.video.MessageCallback
    public void onRequest(MessageData messageData) {
        JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
        this.callback.onResult(jSApiResult);
    }

    @Override // com.alrivik.feature.video.MessageCallback
    public void onResponse(MessageData messageData) {
        ResultCallback resultCallback = this.callback;
        // Both branches report UNKNOWN_ERROR and differ only in the payload. For example, a
        // message holding key 12 with value 3 yields {"errorCode":3}, while a null message gives
        // an empty string payload.
        if (messageData != null && messageData.containsKey(12)) {
            JSONObject resultData = new JSONObject();
            // A failed put is logged, and the error result still goes out with an empty object.
            try {
                resultData.put("errorCode", messageData.get(12));
            } catch (JSONException e) {
                Logger2.logException("", e);
            }
            JSApiResult genericResponse = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, resultData);
            resultCallback.onResult(genericResponse);
        } else {
            JSApiResult genericResponse2 = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            resultCallback.onResult(genericResponse2);
        }
    }
}
