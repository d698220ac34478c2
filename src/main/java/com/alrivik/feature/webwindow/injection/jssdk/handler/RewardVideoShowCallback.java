package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Log;

import app.ad.reward.ShowCallback;
import app.jssdk.ResultCallback;

import com.elravo.api.RewardedVideoAd;
import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

class RewardVideoShowCallback implements ShowCallback {

    final JsApiNoahAdHandler handler;
    final ResultCallback callback;

    RewardVideoShowCallback(JsApiNoahAdHandler handler, ResultCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onReady(final RewardedVideoAd rewardedVideoAd) {
        try {
            JSONObject param = new JSONObject();
            param.put("result", "1");
            JsApiNoahAdHandler.fillAdInfo(handler, param, rewardedVideoAd);
            param.toString();
            JsApiNoahAdHandler.sendResult(handler, callback, JSApiResult.JsResultStatus.OK, param);
        } catch (JSONException e) {
            Log.e("JsApiNoahAdHandler", "onExecuted: ad.showRewardVideoAd", e);
        }
    }

    @Override
    public void onError(int errorCode) {
        JSONObject param = new JSONObject();
        try {
            param.put("result", "0");
            param.put("errorCode", errorCode);
            param.toString();
            JsApiNoahAdHandler.sendResult(handler, callback, JSApiResult.JsResultStatus.OK, param);
        } catch (JSONException e) {
            Log.e("JsApiNoahAdHandler", "onExecuted: ad.showRewardVideoAd", e);
        }
    }
}
