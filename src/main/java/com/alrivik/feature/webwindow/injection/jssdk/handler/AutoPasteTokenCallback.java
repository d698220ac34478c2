/*
 * Turns the result of a share-token request into a JS API result. On success it may copy the token
 * to the clipboard, then reports the token with status "1". On error it reports the error code and
 * message with status "0". The page's params decide whether the clipboard copy happens.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import clipboard.ClipboardManager2;
import app.jssdk.ResultCallback;
import com.uc.base.jssdk.JSApiResult;
import share.ShareResultCallback;

import org.json.JSONObject;

class AutoPasteTokenCallback implements ShareResultCallback {

    final ResultCallback callback;
    final JSONObject params;
    final ShareUTokenJsApiHandler tokenHandler;

    AutoPasteTokenCallback(ShareUTokenJsApiHandler tokenHandler, ResultCallback callback, JSONObject params) {
        this.tokenHandler = tokenHandler;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void onError(String error_code, String error_msg) {
        com.alibaba.fastjson.JSONObject jsonObj = new com.alibaba.fastjson.JSONObject();
        jsonObj.put("error_msg", error_msg);
        jsonObj.put("error_code", error_code);
        jsonObj.put("status", "0");
        JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, jsonObj.toJSONString());
        callback.onResult(jsApiResult);
    }

    @Override
    public void onSuccess(String utoken, String msg) {
        boolean bAutoPast = false;
        // autoPaste is on by default. Only a non-empty value that Boolean.parseBoolean reads as
        // false turns it off. So a missing key, "true" or "TRUE" copies the token, while "false"
        // or "no" does not.
        String autoPast = params.optString("autoPaste");
        if (!TextUtils.isEmpty(autoPast) && !Boolean.parseBoolean(autoPast)) {
            bAutoPast = false;
        } else {
            bAutoPast = true;
        }
        if (bAutoPast) {
            ClipboardManager2.getInstance().setText(utoken);
        }

        JSApiResult jsApiResult;
        com.alibaba.fastjson.JSONObject jsonObj = new com.alibaba.fastjson.JSONObject();
        jsonObj.put("utoken", utoken);
        jsonObj.put("status", "1");
        String strResult = jsonObj.toJSONString();
        jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, strResult);
        callback.onResult(jsApiResult);
    }
}
