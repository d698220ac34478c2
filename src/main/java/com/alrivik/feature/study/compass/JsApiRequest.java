/*
 * Carries one JS API call (its name, its parameters and the page's result callback) through a
 * message to the handler that runs it and answers through that callback.
 */
package com.alrivik.feature.study.compass;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

public class JsApiRequest {

    private String apiName;
    private JSONObject params;
    private ResultCallback callback;

    public JsApiRequest(String apiName, JSONObject params, ResultCallback callback) {
        this.apiName = apiName;
        this.params = params;
        this.callback = callback;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getApiName() {
        return apiName;
    }

}
