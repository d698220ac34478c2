/*
 * When run, sends the web view an office-export response for the given tab with the current
 * session id.
 */
package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONObject;

/**
 * Task: Office export
 */
public final class OfficeExportTask implements Runnable {

    public final WebResultJsEventHelper helper;
    public final String tab;

    public OfficeExportTask(final WebResultJsEventHelper helper, final String tab) {
        this.helper = helper;
        this.tab = tab;
    }

    @Override
    public void run() {
        try {
            final JSONObject result = new JSONObject();
            result.put("evtName", "response-office-export");
            result.put("sessionId", helper.ocrDataManager.getSessionId());
            result.put("tab", tab);
            // The catch takes any Exception, not only JSONException, so a failure in this send is
            // also dropped without a trace.
            JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", result);
        } catch (Exception ignore) {
        }
    }
}
