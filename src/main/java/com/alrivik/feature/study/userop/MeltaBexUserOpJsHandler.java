/*
 * Serves four web-facing actions for the sign-in feature: reading sign-in welfare status,
 * performing a check-in, pulling the retain offer, and showing the sign-in dialog. execute matches
 * the action name, starts the matching request and answers through the ResultCallback, mostly
 * after the request completes. Its own return value is null. An action name matching none of the
 * branches gets no callback at all.
 */
package com.alrivik.feature.study.userop;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.study.userop.data.SKPullRetainResult;
import com.ucweb.common.util.thread.ThreadManager;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.member.stat.WelfareResultCallback;
import app.member.stat.WelfareSaveTask;
import app.prefs2.SharedPrefs;
import app.userop.api.PullRetainRequest;
import app.userop.api.StringApiRequest;
import app.userop.api.WelfareRequest;
import app.util5.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class MeltaBexUserOpJsHandler implements JsApiExecutor {

    @Override
    public boolean checkAuth(String url, String action, String from) {
        // Every url, action and origin passes the auth check.
        return true;
    }

    @Override
    public String execute(String action, JSONObject jsonObject, int callbackId, String origin, ResultCallback callback) {
        if (StringUtils2.equalsIgnoreCaseLength(action, "camera.getNuSignInfo")) {//拉取状态信息
            // A missing useCache field reads as false and goes to the network.
            boolean useCache = jsonObject.optBoolean("useCache");
            if (useCache) {
                // Cached status is stored per account uid. An empty or unparsable value yields
                // UNKNOWN_ERROR instead of falling back to the request.
                String key = "key_sp_sign_welfare_" + CameraAccountManager.getInstance().getUid();
                String cacheData = SharedPrefs.getString2(key, "");
                JSONObject dataJson = null;
                if (!TextUtils.isEmpty(cacheData)) {
                    try {
                        dataJson = new JSONObject(cacheData);
                    } catch (JSONException ignored) {
                    }
                }
                if (dataJson != null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, dataJson));
                } else {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "cacheData in null"));
                }
            } else {
                new WelfareRequest().fetch(new WelfareResultCallback(callback));
            }
        } else if (StringUtils2.equalsIgnoreCaseLength(action, "camera.meltaBexCheckIn")) {//签到
            new StringApiRequest().fetch(new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // Only a non-blank response counts as a successful check-in. It is saved in
                    // the background, broadcast to Flutter views as
                    // UCEVT_Global_WelfareSignSuccess and returned raw to the caller.
                    if (!StringUtils2.isBlank(value)) {
                        if (value != null) {
                            ThreadManager.execute(new WelfareSaveTask(value));
                        }
                        FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Global_WelfareSignSuccess", value);
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, value));
                    } else {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "check in failed"));
                    }
                }
            });
        } else if (StringUtils2.equalsIgnoreCaseLength(action, "camera.meltaBexRetain")) {//挽留
            new PullRetainRequest().fetch(new ValueCallback<SKPullRetainResult>() {
                @Override
                public void onReceiveValue(SKPullRetainResult value) {
                    if (value != null) {
                        // The retain result is re-serialized with fastjson so the page receives a
                        // JSON string.
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, JSON.toJSONString(value)));
                    } else {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "pull retain failed"));
                    }
                }
            });
        } else if (StringUtils2.equalsIgnoreCaseLength(action, "camera.showSignInToast")) {
            // Passing null keeps whatever window the shared manager already holds; the call's
            // arguments are handed over unchanged.
            if (CameraCheckInManager.getInstance(null).showSignInToast(jsonObject)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "ok"));
            } else {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "show toast error"));
            }
        }
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }
}
