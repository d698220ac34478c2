/*
 * Lets pages save and read string values in one app preferences file, with each entry keyed by
 * namespace and key joined by an underscore. execute checks both names, sends saveFeaturedbValue
 * and getFeaturedbValue to the public static helpers, which other code can call directly, and
 * answers every call through the callback. Authorization is delegated to JsSdkManager instead of
 * always passing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONObject;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.prefs2.PrefsUtil;
import app.util5.StringUtils2;
import app.context2.AppContextHolder;

public class EdgeDbHandler implements JsApiExecutor {

    public static void setFeaturedDbValue(String nameSpace, String key, String value) {
        // Namespace "a" with key "b_c" and namespace "a_b" with key "c" both map to "a_b_c", so
        // they share one entry.
        String realKey  = nameSpace + "_" + key;
        PrefsUtil.putStringIn(AppContextHolder.getAppContext(), "86a093d845058d365e8b0417e2d650d4", realKey, value);
    }

    public static String getFeaturedDbValue(String nameSpace, String key) {
        String realKey  = nameSpace + "_" + key;
        // A missing entry reads as "".
        return PrefsUtil.getStringIn(AppContextHolder.getAppContext(), "86a093d845058d365e8b0417e2d650d4", realKey, "");
    }

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }

    @Override
    public String execute(String method, JSONObject params, int wid, String url, ResultCallback cb) {
        String nameSpace = params.optString("namespace");
        String key = params.optString("key");
        // A blank namespace or key, or an unknown method, gets UNKNOWN_ERROR without touching
        // storage.
        if (StringUtils2.isNotBlank(nameSpace) && StringUtils2.isNotBlank(key)) {
            switch (method) {
                case "edgedb.saveFeaturedbValue":
                    // A missing "value" is stored as "", because optString defaults to that.
                    setFeaturedDbValue(nameSpace, key, params.optString("value"));
                    cb.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                    break;
                case "edgedb.getFeaturedbValue":
                    // A failure while building the reply gives UNKNOWN_ERROR instead of a partial
                    // result.
                    try {
                        JSONObject data = new JSONObject();
                        data.put("value", getFeaturedDbValue(nameSpace, key));
                        cb.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
                    } catch (Throwable e) {
                        cb.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                    }
                    break;
                default:
                    cb.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                    break;
            }

        } else {
            cb.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }

        return "";
    }

    @Override
    public boolean checkAuth(String method, String namespace, String url) {
        return JsSdkManager.getInstance().onCheckAuth(method, namespace, url);
    }
}
