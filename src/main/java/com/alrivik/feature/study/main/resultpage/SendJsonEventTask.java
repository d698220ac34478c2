/*
 * When run, forwards the given JSON object to the web view unchanged, with no event name or
 * session id added.
 */
package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONObject;

/**
 * Task: send json event
 */
public final class SendJsonEventTask implements Runnable {

    public final WebResultJsEventHelper helper;
    public final JSONObject data;

    public SendJsonEventTask(final WebResultJsEventHelper helper, final JSONObject data) {
        this.helper = helper;
        this.data = data;
    }

    @Override
    public void run() {
        // There is no try block here, so any exception reaches whatever runs the task.
        JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", data);
    }
}
