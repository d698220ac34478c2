/*
 * Forwards a JSON event built by the caller to the web view after adding one field to it.
 */
package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送消息之前写入当前 sessionId
 */
public final class SessionIdSendTask implements Runnable {

    public final WebResultJsEventHelper helper;
    public final JSONObject data;

    public SessionIdSendTask(final WebResultJsEventHelper helper, final JSONObject data) {
        this.helper = helper;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            // This changes the caller's object in place; with org.json put, a null session id
            // removes any existing sessionId key.
            data.put("sessionId", helper.ocrDataManager.getSessionId());
        } catch (JSONException ignored) {
        }
        // This is outside the try, so the message is still sent even if the put fails.
        JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", data);
    }
}
