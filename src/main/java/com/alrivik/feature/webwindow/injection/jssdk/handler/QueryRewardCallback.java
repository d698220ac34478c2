package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Log;

import app.ad.reward.RewardQueryCallback;
import jssdk.JsCallback;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the answer of ad.queryRewards back to the page, in the same result form as ad.showRewardVideoAd.
 */
class QueryRewardCallback implements RewardQueryCallback {

    final JsCallback callback;

    QueryRewardCallback(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRewards(JSONObject rewards) {
        JSONObject param = new JSONObject();
        try {
            param.put("result", "1");
            param.put("rewards", rewards);
        } catch (JSONException e) {
            Log.e("JsApiNoahAdHandler", "onExecuted: ad.queryRewards", e);
        }
        send(param);
    }

    @Override
    public void onError(int errorCode) {
        JSONObject param = new JSONObject();
        try {
            param.put("result", "0");
            param.put("errorCode", errorCode);
        } catch (JSONException e) {
            Log.e("JsApiNoahAdHandler", "onExecuted: ad.queryRewards", e);
        }
        send(param);
    }

    private void send(JSONObject param) {
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, param));
        }
    }
}
