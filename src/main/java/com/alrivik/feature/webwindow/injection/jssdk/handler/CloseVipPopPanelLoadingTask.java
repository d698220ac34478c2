package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import app.jssdk.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ends the loading view of the open VIP purchase panel and shows its page (posted to the main thread). Answers {result: 1} when a live panel was
 * there, {result: 0} when none was.
 */
public final class CloseVipPopPanelLoadingTask implements Runnable {
    public final ResultCallback callback;

    public CloseVipPopPanelLoadingTask(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean done = SaveToPurchasePanelManager.refreshPanel();
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("result", done ? 1 : 0);
        } catch (JSONException ignored) {
        }
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson));
    }
}
