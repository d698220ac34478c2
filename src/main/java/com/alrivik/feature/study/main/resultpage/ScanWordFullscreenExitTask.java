/*
 * When run, sends the web view a bare reply saying that scan-word fullscreen mode was exited.
 */
package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task: Response Scan word fullscreen exit
 */
public final class ScanWordFullscreenExitTask implements Runnable {

    public final WebResultJsEventHelper helper;

    public ScanWordFullscreenExitTask(final WebResultJsEventHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // 回应 ScanWordTab Exit
        try {
            final JSONObject data = new JSONObject();
            // Only the event name is set; no sessionId is added here, unlike the page and tab
            // events in this package.
            data.put("evtName", "response-scanWordTab-exit-fullscreen");
            JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", data);
        } catch (JSONException ignored) {
        }
    }
}
