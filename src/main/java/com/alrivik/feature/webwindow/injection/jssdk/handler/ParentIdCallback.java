/*
 * Continues a picture-list upload once a parent id has been looked up. A non-empty id is written
 * into the request params as "parentId", and the params plus callback go to the parser's
 * uploadPictureList. A null or empty id answers the callback with UNKNOWN_ERROR "query fid error"
 * instead.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.bririlin.kmp.base.utils.ValueCallback2;

import org.json.JSONException;
import org.json.JSONObject;

import jssdk.ResultCallback;

public final class ParentIdCallback implements ValueCallback2 {

    public final JsSdkRequestParser parser;
    public final JSONObject params;
    public final ResultCallback callback;

    public ParentIdCallback(JsSdkRequestParser parser, JSONObject jSONObject, ResultCallback resultCallback) {
        this.parser = parser;
        this.params = jSONObject;
        this.callback = resultCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        JsSdkRequestParser jsSdkRequestParser = this.parser;
        JSONObject jSONObject = this.params;
        ResultCallback resultCallback = this.callback;
        String str = (String) obj;
        if (!TextUtils.isEmpty(str)) {
            try {
                // The stored params object is modified in place, so any other holder of this JSON
                // also sees parentId.
                jSONObject.put("parentId", str);
            } catch (JSONException unused) {
            }
            jsSdkRequestParser.uploadPictureList(jSONObject, resultCallback);
            return;
        }
        resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "query fid error"));
    }
}
