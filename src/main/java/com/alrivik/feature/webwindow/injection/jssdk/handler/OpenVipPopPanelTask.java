package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import app.context2.ActivityTracker;
import app.jssdk.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the VIP purchase panel for the page (posted to the main thread). The page gives the panel's
 * page type and source under the names the panel url carries them ("pagetype", "source"); a
 * missing json opens the panel with neither. Answers {result: 1} once the panel was asked for.
 */
public final class OpenVipPopPanelTask implements Runnable {
    public final JSONObject json;
    public final ResultCallback callback;

    public OpenVipPopPanelTask(JSONObject jSONObject, ResultCallback resultCallback) {
        this.json = jSONObject;
        this.callback = resultCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String pageType = json != null ? json.optString("pagetype") : "";
        String source = json != null ? json.optString("source") : "";
        SaveToPurchasePanelManager.showPurchasePanelWithParams(ActivityTracker.getInstance().getCurrentActivity(),
                null, pageType, source, true, null, null);
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("result", 1);
        } catch (JSONException ignored) {
        }
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson));
    }
}
