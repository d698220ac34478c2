/*
 * Converts a latest-picture lookup result into a JS API response. It copies the error code,
 * message, thumbnail URL, picture path and timestamp into a JSON object and reports it as OK.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.brivanix.album.UserLatestPicHelper;

import org.json.JSONObject;

import app.context2.Logger2;
import jssdk.JsCallback;

public final class UserLatestPicCallback implements ValueCallback {
    public final JsCallback callback;

    public UserLatestPicCallback(JsCallback jsCallback) {
        this.callback = jsCallback;
    }

    @Override
    public final void onReceiveValue(Object latestPictureResult) {
        final JsCallback jsCallback = this.callback;
        // The cast is unchecked; any other value type throws ClassCastException before the try
        // block begins.
        final UserLatestPicHelper.LatestPictureResult result = (UserLatestPicHelper.LatestPictureResult) latestPictureResult;
        try {
            JSONObject result2 = new JSONObject();
            result2.put("code", result.errorCode);
            result2.put("errorMsg", result.message);
            // Key mapping to keep in mind: path carries thumbnailUrl, while brivanixCacheId
            // carries picturePath.
            result2.put("path", result.thumbnailUrl);
            result2.put("brivanixCacheId", result.picturePath);
            result2.put("lastModifyTime", result.timestamp);
            jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result2));
        } catch (Exception e) {
            Logger2.error("", e);
            jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }
}
