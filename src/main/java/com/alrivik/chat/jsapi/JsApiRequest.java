/*
 * Pairs a JS API call's JSON payload with the callback that receives its result, and passes both
 * on as a FetchCallback.
 */
package com.alrivik.chat.jsapi;

import com.alrivik.chat.config.FetchCallback;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

public final class JsApiRequest implements FetchCallback {
   public final JSONObject json;
   public final ResultCallback callback;

   public JsApiRequest(JSONObject jsonObject, ResultCallback callback) {
      this.json = jsonObject;
      this.callback = callback;
   }
}
