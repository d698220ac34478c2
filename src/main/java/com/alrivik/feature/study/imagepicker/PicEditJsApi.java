package com.alrivik.feature.study.imagepicker;

import android.webkit.ValueCallback;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

public interface PicEditJsApi extends ResultCallback {
    /**
     * Handles a JS API call and delivers the resulting picker state to the callback.
     */
    void handleJsApi(JSONObject result, ValueCallback<PickerState> callback);
}
