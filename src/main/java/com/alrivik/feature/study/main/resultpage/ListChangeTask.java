/*
 * When run, tells the web view that the scan-word list changed, sending only the event name and
 * the session id current at that moment.
 */
package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class ListChangeTask implements Runnable {

    public final WebResultJsEventHelper helper;

    public ListChangeTask(final WebResultJsEventHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        try {
            final JSONObject data = new JSONObject();
            data.putOpt("evtName", "response-scanWordTab-listChange");
            data.put("sessionId", helper.ocrDataManager.getSessionId());
            // If building the object throws, the exception is swallowed and nothing is sent.
            JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", data);
        } catch (JSONException ignored) {
        }
    }
}
