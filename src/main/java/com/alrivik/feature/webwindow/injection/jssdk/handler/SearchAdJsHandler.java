/*
 * Handles two ad calls from the search result page. One refreshes the native ad for a scene. The
 * other requests a mid-page ad and replies through AdListResultCallback. Auth is delegated to
 * JsSdkManager, both calls ask for the main thread, and unknown api names get no callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.embed.webbiz.SearchEmbedAdManager;

import org.json.JSONObject;

/**
 * 搜索结果页用到的广告相关的JSSdk Api
 */
public class SearchAdJsHandler implements JsApiExecutor {
    private static final String API_LOAD_AD = "noah.loadSearchNativeAd";
    private static final String API_GET_AD = "noah.getSearchNativeAd";

    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        return JsSdkManager.getInstance().onCheckAuth(s, s1, s2);
    }

    @Override
    public String execute(String apiName, JSONObject jsonObject, int i, String s1, ResultCallback resultCallback) {
        if (API_LOAD_AD.equals(apiName)) {
            // scene is required; null args or an empty scene are answered with INVALID_PARAM
            // "param null".
            String activityId = "";
            if (jsonObject != null) {
                activityId = jsonObject.optString("scene");
            }
            if (TextUtils.isEmpty(activityId)) {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "param null"));
                return "";
            }
            // The int passed to execute is forwarded as the first argument to refreshAd, and OK is
            // sent as soon as refreshAd returns.
            SearchEmbedAdManager.getInstance().refreshAd(i, activityId);
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (API_GET_AD.equals(apiName)) {
            if (jsonObject == null) {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "param null"));
            } else {
                String activityId = jsonObject.optString("scene");
                // price defaults to -1 when absent, so a missing or negative price is rejected,
                // while 0 is accepted.
                int price = jsonObject.optInt("price", -1);
                if (TextUtils.isEmpty(activityId) || price < 0) {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "param null"));
                } else {
                    // The whole args object goes to the ad manager, and the reply comes later from
                    // AdListResultCallback rather than from this method.
                    SearchEmbedAdManager.getInstance().requestMidPageAd(i, jsonObject, new AdListResultCallback(this, resultCallback));
                }
            }
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return API_LOAD_AD.equals(apiName) || API_GET_AD.equals(apiName);
    }
}
