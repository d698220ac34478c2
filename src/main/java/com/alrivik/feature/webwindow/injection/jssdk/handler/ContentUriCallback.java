/*
 * Turns the URI list from a SafUtils callback into an OK JS result. Its contentUri field holds the
 * first URI, or an empty string when the list is null or empty; any further URIs are dropped.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.net.Uri;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;
import placeholder.SafUtils;

import java.util.List;

import org.json.JSONObject;

public final class ContentUriCallback implements SafUtils.UriListCallback {

    public final ResultCallback callback;

    public ContentUriCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void onResult(List list) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contentUri", list != null && list.size() > 0 ? ((Uri) list.get(0)).toString() : "");
        } catch (Exception unused) {
        }
        // The JSON is sent as a string, and the result is OK even if put threw.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject.toString());
        callback.onResult(result);
    }
}
