/*
 * Serves the web-page bridge method "camera.docConversion". It reads file_name, file_uri,
 * target_type and biz from the JSON params and rejects the call when any of the first three is
 * empty. Otherwise it passes the work to DocConversionDeepHandler.requireLogin, with a
 * LoginGatedConvertRunnable that carries all the inputs and a VipRequiredRunnable that carries
 * only the callback. The page gets its answer only through the ResultCallback, because execute
 * always returns null.
 */
package com.alrivik.feature.selsara.docconversion;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.deeplink.handler.DocConversionDeepHandler;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;

import org.json.JSONObject;

public class DocConversionJsApi implements JsApiExecutor {
    @Override
    public String execute(String method, JSONObject params, int callbackId, String externData, final ResultCallback callback) {
        // Any other method name, or a call with null params or a null callback, falls through
        // without ever invoking the callback.
        if (TextUtils.equals(method, "camera.docConversion") && params != null && callback != null) {
            String fileName = params.optString("file_name", "");
            String fileUri = params.optString("file_uri", "");
            String targetType = params.optString("target_type", "");
            final String biz = params.optString("biz", "");
            // biz may be empty, because only the name, the URI and the target type are required.
            if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileUri) || TextUtils.isEmpty(targetType)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "fileName|fileUri|targetType is null"));
            } else {
                // execute does not wait for the login step, so the result arrives through the
                // callback after execute has already returned null.
                DocConversionDeepHandler.requireLogin(new LoginGatedConvertRunnable(this, targetType, callback, biz, fileUri, fileName), new VipRequiredRunnable(callback));
            }
        }
        return null;
    }

    @Override
    public boolean checkAuth(String method, String currentUrl, String targetOrigin) {
        return JsSdkManager.getInstance().checkAuth(method, currentUrl, targetOrigin);
    }

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }
}
