/*
 * Turns a list of content Uris from SafUtils into the JSON reply {"contentUris": [...]} of Uri
 * strings and sends it to the stored JS callback with OK status.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.net.Uri;

import com.uc.base.jssdk.JSApiResult;

import jssdk.JsCallback;
import placeholder.SafUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ContentUrisCallback implements SafUtils.UriListCallback {
    public final JsCallback callback;

    public ContentUrisCallback(JsCallback jSSDKCallback) {
        this.callback = jSSDKCallback;
    }

    @Override
    public final void onResult(List uriList) {
        JsCallback callback = this.callback;
        JSONObject jSONObject = new JSONObject();
        try {
            JSONArray jSONArray = new JSONArray();
            // A null or empty list still yields the contentUris key, holding an empty array.
            if (uriList != null && uriList.size() > 0) {
                for (Uri uri : (List<Uri>) uriList) {
                    jSONArray.put(uri.toString());
                }
            }
            jSONObject.put("contentUris", jSONArray);
        } catch (Exception unused) {
        }
        // An exception while building is swallowed, and whatever was built so far is still sent as
        // OK.
        JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toString());
        callback.onResult(jSApiResult);
    }
}
