/*
 * Handles the page calls that load and show a rewarded video ad. Both ask for the main thread and
 * pass every auth check, need non-blank "aid" and "businessCode" values, call
 * AdPreloadUtil.initAlnoLix with the application and then call RewardAdHelper, mapping its success
 * and error callbacks to OK and UNKNOWN_ERROR results.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.ad.AdPreloadUtil;

import app.adreward.RewardAdCallback;
import app.adreward.RewardAdHelper;
import app.context2.AppContextHolder;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.util5.StringUtils2;

import org.json.JSONObject;

public class RewardVideoAdJsApiHandler implements JsApiExecutor {
    @Override
    public boolean shouldInvokeInMainThread(String funName) {
        return "biz.loadRewardVideoAd".equals(funName) || "biz.showRewardVideoAd".equals(funName);
    }

    @Override
    public boolean checkAuth(String funName, String url, String callbackId) {
        return true;
    }

    @Override
    public String execute(String funName, JSONObject arg, int apiHash, String url, final ResultCallback callback) {
        // A null argument returns at once with no callback, whereas a blank aid or businessCode
        // answers INVALID_PARAM.
        if (null == arg) {
            return "";
        }
        String aid = arg.optString("aid");
        if (StringUtils2.isBlank(aid)) {
            respondStatus(callback, JSApiResult.JsResultStatus.INVALID_PARAM);
            return "";
        }

        String businessCode = arg.optString("businessCode");
        if (StringUtils2.isBlank(businessCode)) {
            respondStatus(callback, JSApiResult.JsResultStatus.INVALID_PARAM);
            return "";
        }

        // Initialization runs on every call that passes validation, before the function name is
        // checked, so even an unrecognized name reaches it.
        AdPreloadUtil.initAlnoLix(AppContextHolder.getApplication());

        // Load maps to loadRewardAd and show maps to loadRewardAdWithParams; any other name gets
        // no callback.
        if ("biz.loadRewardVideoAd".equals(funName)) {
            RewardAdHelper.loadRewardAd(businessCode, aid, new RewardAdCallback() {
                @Override
                public void onSuccess() {
                    respondStatus(callback, JSApiResult.JsResultStatus.OK);
                }

                @Override
                public void onError() {
                    respondStatus(callback, JSApiResult.JsResultStatus.UNKNOWN_ERROR);
                }
            });
        } else if ("biz.showRewardVideoAd".equals(funName)) {
            RewardAdHelper.loadRewardAdWithParams(businessCode, aid, new RewardAdCallback() {
                @Override
                public void onSuccess() {
                    respondStatus(callback, JSApiResult.JsResultStatus.OK);
                }

                @Override
                public void onError() {
                    respondStatus(callback, JSApiResult.JsResultStatus.UNKNOWN_ERROR);
                }
            });
        }
        return "";
    }

    /**
     * Every status goes out with an empty payload, and a null callback is skipped without error.
     */
    private void respondStatus(ResultCallback callback, JSApiResult.JsResultStatus status) {
        if (callback != null) {
            callback.onResult(new JSApiResult(status, ""));
        }
    }
}
