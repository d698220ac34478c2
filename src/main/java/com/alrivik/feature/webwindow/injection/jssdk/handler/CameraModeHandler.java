/*
 * Serves four JS API methods that set or read two camera switches, incognito mode and local mode,
 * which are kept in the camera settings. Each setter reads a boolean named switch from the
 * arguments and answers OK with an empty string. Each getter answers OK with a JSON object whose
 * result field holds the current value. Method names not matched here get no callback. execute
 * returns null in every case, so results reach the page only through the callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;

import com.alrivik.feature.study.main.camera.CameraSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraModeHandler implements JsApiExecutor {
    @Override
    public String execute(String methodName, JSONObject jsonArgs, int callbackId, String callerUrl, ResultCallback callback) {
        if (TextUtils.equals(methodName,"camera.toggleIncognitoMode")){
            // optBoolean yields false when switch is missing or not a boolean, so a call with no
            // argument turns incognito mode off.
            final boolean isOpen = jsonArgs.optBoolean("switch");
            CameraSettings.setIncognitoMode(isOpen);
            if (null != callback) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        } else if (TextUtils.equals(methodName,"camera.isIncognitoMode")){
            final boolean isStealth = CameraSettings.isIncognitoMode();
            JSONObject jsonResult = new JSONObject();
            // A failed put is swallowed, and the OK result then carries an empty object.
            try {
                jsonResult.put("result",isStealth);
            } catch (JSONException e) {
            }
            if (null != callback) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonResult));
            }
        }else if (TextUtils.equals(methodName,"camera.toggleLocalMode")){
            // As with incognito mode, a missing switch argument turns local mode off.
            final boolean isOpen = jsonArgs.optBoolean("switch");
            CameraSettings.setLocalMode(isOpen);
            if (null != callback) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        } else if (TextUtils.equals(methodName,"camera.isLocalMode")){
            final boolean isLocal = CameraSettings.isLocalMode();
            JSONObject jsonResult = new JSONObject();
            try {
                jsonResult.put("result",isLocal);
            } catch (JSONException e) {
            }
            if (null != callback) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonResult));
            }
        }
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String methodName) {
        return false;
    }

    @Override
    public boolean checkAuth(String methodName, String host, String callerUrl) {
        // Authorization for all four methods is left to the shared SDK manager's host and URL
        // check.
        return JsSdkManager.getInstance().onCheckAuth(methodName,host,callerUrl);
    }
}
