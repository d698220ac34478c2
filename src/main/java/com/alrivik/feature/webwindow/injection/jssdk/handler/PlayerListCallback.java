/*
 * Answers a JS API call with a player list from a message. onRequest reads key 16 as a JSONArray,
 * defaulting to an empty array, and returns it under playerList; onResponse sends nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.video.MessageCallback;

import app.context2.Logger2;
import app.jssdk.ResultCallback;
import util.pool2.MessageData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PlayerListCallback implements MessageCallback {
    final ResultCallback callback;

    /**
     * The video handler argument is not kept.
     */
    PlayerListCallback(JsApiVideoHandler jsApiVideoHandler, ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override // com.alrivik.feature.video.MessageCallback
    public void onRequest(final MessageData messageData) {
        JSONArray playerList = MessageData.getOrDefault(messageData, 16, JSONArray.class, new JSONArray());
        JSONObject resultData = new JSONObject();
        // If the put fails, the error is logged and the reply still goes out, holding an empty
        // object.
        try {
            resultData.put("playerList", playerList);
        } catch (JSONException e) {
            Logger2.logException("", e);
        }
        // The payload is the JSON serialized to a string, for example {"playerList":[]} when key
        // 16 is absent.
        JSApiResult genericResponse = new JSApiResult(JSApiResult.JsResultStatus.OK, resultData.toString());
        this.callback.onResult(genericResponse);
    }

    @Override // com.alrivik.feature.video.MessageCallback
    public void onResponse(MessageData messageData) {
    }
}
