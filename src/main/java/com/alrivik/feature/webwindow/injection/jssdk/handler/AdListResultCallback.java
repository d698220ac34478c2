/*
 * Turns a loaded ad list into the JSON reply for a JS API call. Each non-null ad that passes the
 * network check becomes an object with its id, plus converted width and height when it has layout
 * info. These objects are gathered under "ads". The reply is sent with OK status whatever the
 * success flag says, so a failed or empty load reaches the page as an empty "ads" array.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.embed.sdk.views.ad.AdLoadCallback;
import com.alrivik.ui.resource.ResourceUtil;

import app.ad.model.AdInfo;
import app.jsapi.JsApiExecutor;
import jssdk.ResultCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdListResultCallback implements AdLoadCallback {
    AdListResultCallback(JsApiExecutor handler, ResultCallback callback) {
        this.callback = callback;
    }

    final ResultCallback callback;
    @Override
    public void onAdsLoaded(boolean success, List<AdInfo> adInfoList) {
        JSApiResult apiResult;
        JSONObject jsonObject = new JSONObject();
        JSONArray adsJsonArray = new JSONArray();
        try {
            // A null or empty list skips the loop, and "ads" is still written as an empty array.
            if (adInfoList != null && adInfoList.size() > 0) {
                for (AdInfo adInfo : adInfoList) {
                    // ads from ad network 19 are not reported
                    if (adInfo != null && 19 != adInfo.nativeAd.getAdAssets().getAdnId()) {
                        JSONObject adJsonObject = new JSONObject();
                        adJsonObject.put("id", adInfo.adId);
                        if (adInfo.layoutInfo != null) {
                            // adSize holds the width at index 0 and the height at index 1, each
                            // passed through ResourceUtil.convertDimension before it is reported.
                            adJsonObject.put("width", ResourceUtil.convertDimension(adInfo.layoutInfo.adSize[0]));
                            adJsonObject.put("height", ResourceUtil.convertDimension(adInfo.layoutInfo.adSize[1]));
                        }
                        adsJsonArray.put(adJsonObject);
                    }
                }
            }
            jsonObject.put("ads", adsJsonArray);
        } catch (JSONException e) {}
        jsonObject.toString();
        // The status is OK on every path that reaches this line, including loads reported as
        // unsuccessful.
        apiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject);
        callback.onResult(apiResult);
    }
}
