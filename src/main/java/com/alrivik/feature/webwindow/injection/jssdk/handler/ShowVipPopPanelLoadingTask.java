package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import app.jssdk.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts the open VIP purchase panel back into its loading view (posted to the main thread). Answers {result: 1} when a live panel was
 * there, {result: 0} when none was.
 */
public final class ShowVipPopPanelLoadingTask implements Runnable {
    public final ResultCallback callback;

    public ShowVipPopPanelLoadingTask(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean done = SaveToPurchasePanelManager.resumePanel();
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("result", done ? 1 : 0);
        } catch (JSONException ignored) {
        }
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson));
    }
}
