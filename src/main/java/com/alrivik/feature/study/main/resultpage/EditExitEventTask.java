/*
 * When run, sends the web view a bare event that answers a standard edit exit.
 */
package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task: Response Edit standard exit
 */
public final class EditExitEventTask implements Runnable {

    public final WebResultJsEventHelper helper;

    public EditExitEventTask(final WebResultJsEventHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // 回应 Edit standard-exit
        try {
            final JSONObject data = new JSONObject();
            // Only the event name is set; unlike the session-bearing tasks in this package, no
            // sessionId field is added.
            data.put("evtName", "response-edit-standard-exit");
            JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", data);
        } catch (JSONException ignored) {
        }
    }
}
