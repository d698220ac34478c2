/*
 * Sends the outcome of showing a rewarded video back to a JS callback through the owning handler.
 * Both outcomes use OK status, and the page tells them apart by "result": "1" with the ad info
 * that the handler fills in, or "0" with the error code.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Log;

import app.ad.reward.ShowCallback;
import jssdk.JsCallback;

import com.elravo.api.RewardedVideoAd;
import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

class RewardVideoShowCallback implements ShowCallback {

    final JsApiNoahAdHandler handler;
    final JsCallback callback;

    RewardVideoShowCallback(JsApiNoahAdHandler handler, JsCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onReady(final RewardedVideoAd rewardedVideoAd) {
        try {
            JSONObject param = new JSONObject();
            param.put("result", "1");
            handler.fillAdInfo(param, rewardedVideoAd);
            param.toString();
            handler.sendResult(callback, JSApiResult.JsResultStatus.OK, param);
        } catch (JSONException e) {
            // On a JSON failure the error is only logged, and the callback gets no answer.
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
            // The error also goes out as OK, so a caller has to check "result" and "errorCode"
            // rather than the status.
            handler.sendResult(callback, JSApiResult.JsResultStatus.OK, param);
        } catch (JSONException e) {
            Log.e("JsApiNoahAdHandler", "onExecuted: ad.showRewardVideoAd", e);
        }
    }
}
