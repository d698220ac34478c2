/*
 * Exposes rewarded video ads to web pages. Each call must carry a slot key and an app key. It then
 * registers a listener with RewardedVideoManager that turns shown, clicked and closed events into
 * a "UCEVT_Biz_AdActionNotify" page event, and dispatches by method to showAd, fetchAd or
 * queryRewards. Results go back through sendResult, which skips a null callback. Ad details are
 * copied into the JSON by wrapAdInfo.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import app.ad.reward.LoadCallback;
import app.ad.reward.RewardListener;
import app.ad.reward.RewardedVideoManager;
import jsapi.JsApiHandler;
import jssdk.JsCallback;
import app.util5.StringUtils2;
import com.elravo.api.RewardedVideoAd;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApiNoahAdHandler implements JsApiHandler {
    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        return true;
    }

    @Override
    public String execute(final String method, JSONObject params, int apiVersion, String event, final JsCallback callback) {
        // Null params return at once without answering the page.
        if (null == params) {
            return "";
        }
        // A blank slot key or app key is answered with INVALID_PARAM and no data, before any
        // listener is added.
        final String placementId = params.optString("rewarded_video_slot_key");
        if (StringUtils2.isBlank(placementId)) {
            sendResult(callback, JSApiResult.JsResultStatus.INVALID_PARAM, null);
            return "";
        }
        final String appKey = params.optString("rewarded_video_app_key");
        if (StringUtils2.isBlank(appKey)) {
            sendResult(callback, JSApiResult.JsResultStatus.INVALID_PARAM, null);
            return "";
        }
        // A listener is added on every call that passes the checks, whatever the method, including
        // one matched by none of the branches below.
        RewardedVideoManager.getInstance().addListener(appKey, placementId, new RewardListener() {
            @Override
            public void onRequest(String appKey, String slotKey) {
            }

            @Override
            public void onShown(String appKey, String slotKey, RewardedVideoAd ad) {
                // Action codes sent to the page are 1 for shown, 2 for clicked and 3 for closed;
                // is_ended can be "1" only from onClosed.
                notifyAdAction(appKey, slotKey, 1, false, ad);
            }

            @Override
            public void onVideoEnd(String appKey, String slotKey) {
            }

            @Override
            public void onRewarded(String appKey, String slotKey) {
            }

            @Override
            public void onClicked(String appKey, String slotKey, RewardedVideoAd ad) {
                notifyAdAction(appKey, slotKey, 2, false, ad);
            }

            @Override
            public void onClosed(String appKey, String slotKey, boolean ended, RewardedVideoAd ad) {
                notifyAdAction(appKey, slotKey, 3, ended, ad);
            }
        });

        if ("ad.loadRewardVideoAd".equals(method)) {
            // The page gets OK with result "1" and the ad details once loaded, or UNKNOWN_ERROR
            // with result "0" and the error codes as strings.
            RewardedVideoManager.getInstance().showAd(appKey, placementId, new LoadCallback() {
                @Override
                public void onLoaded(String appKey, String slotKey, RewardedVideoAd ad) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("result", "1");
                        fillAdInfo(data, ad);
                    } catch (JSONException e) {
                        // A JSONException is rethrown unchecked here, so the page is then not
                        // answered.
                        throw new RuntimeException(e);
                    }
                    sendResult(callback, JSApiResult.JsResultStatus.OK, data);
                }

                @Override
                public void onError(int errorCode, int errorSubCode, String errorMsg) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("result", "0");
                        data.put("errorCode", String.valueOf(errorCode));
                        data.put("errorSubCode", String.valueOf(errorSubCode));
                        // String.valueOf turns a null message into the text "null" rather than
                        // leaving the key out.
                        data.put("errorMsg", String.valueOf(errorMsg));
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    sendResult(callback, JSApiResult.JsResultStatus.UNKNOWN_ERROR, data);
                }
            });
        } else if ("ad.showRewardVideoAd".equals(method)) {
            // enableLoadAd defaults to true when absent.
            boolean needPreloadAd = params.optBoolean("enableLoadAd", true);
            // RewardVideoShowCallback and QueryRewardCallback are given the page callback to
            // deliver the results.
            RewardedVideoManager.getInstance().fetchAd(appKey, placementId, needPreloadAd, new RewardVideoShowCallback(this, callback));

        } else if ("ad.queryRewards".equals(method)) {
            RewardedVideoManager.getInstance().queryRewards(appKey, placementId, new QueryRewardCallback(callback));
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        // Only the three ad methods run on the main thread.
        return "ad.loadRewardVideoAd".equals(apiName) || "ad.showRewardVideoAd".equals(apiName) || "ad.queryRewards".equals(apiName);
    }

    /**
     * Builds the event payload with fixed ad_type "1" and ad_sdk "noah"; a failure is logged and
     * the event is not sent.
     */
    private void notifyAdAction(String appKey, String placementId, int action, boolean ended, RewardedVideoAd ad) {
        JSONObject data = new JSONObject();
        try {
            data.put("app_key", appKey);
            data.put("aid", placementId);
            data.put("ad_type", "1");
            data.put("ad_sdk", "noah");
            data.put("ad_action", String.valueOf(action));
            data.put("is_ended", ended ? "1" : "0");
            wrapAdInfo(data, ad);
            JsSdkManager.getInstance().dispatchEvent("UCEVT_Biz_AdActionNotify", data);
        } catch (Exception e) {
            ULog.d("JsApiNoahAdHandler", "onAdClosed: " + e);
        }
    }

    /**
     * Package-private so the anonymous callbacks can send through it; a null callback drops the
     * result.
     */
    void sendResult(JsCallback callback, JSApiResult.JsResultStatus status, JSONObject data) {
        if (null != callback) {
            callback.onResult(new JSApiResult(status, data));
        }
    }

    /**
     * Gives package access to the private wrapAdInfo for the load callback.
     */
    void fillAdInfo(JSONObject data, RewardedVideoAd ad) {
        wrapAdInfo(data, ad);
    }

    /**
     * Skips a null ad or null data; an exception partway leaves the fields already put and is only
     * logged.
     */
    private void wrapAdInfo(JSONObject data, RewardedVideoAd ad) {
        try {
            if (null != ad && null != data) {
                data.put("ad_id", ad.getAdId());
                data.put("price", ad.getPrice());
                data.put("sid", ad.getSessionId());
                data.put("pid", ad.getAdnPlacementId());
                data.put("adn_id", ad.getAdnId());
            }
        } catch (Exception e) {
            ULog.d("JsApiNoahAdHandler", "wrapAdInfo: " + e);
        }
    }

}
