/*
 * Reactive consumer that wraps a single URL in a result shaped as data, an array holding one
 * object with url, plus code 0, and sends it as an OK result.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import io.reactivex.functions.Consumer;
import app.jssdk.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UrlResultConsumer implements Consumer {
    public final ResultCallback callback;

    public UrlResultConsumer(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        // A null URL gives an item without a url key, since org.json removes a key when the value
        // put is null.
        String url = (String) obj;
        JSONObject resultJson = new JSONObject();
        // A JSON failure is ignored, and whatever was built so far is still sent as OK.
        try {
            JSONArray dataArray = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("url", url);
            dataArray.put(item);
            resultJson.put("data", dataArray);
            resultJson.put("code", 0);
        } catch (JSONException e) {
            // ignore
        }
        resultJson.toString();
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson);
        callback.onResult(result);
    }
}
