/*
 * Sends the stored JSON message as the QKEVT_OnReceiveMessage event through the JS SDK manager
 * when the task runs.
 */
package com.alrivik.feature.study.shareexport;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONObject;

public final class ReceiveMessageRunnable implements Runnable {
    public final JSONObject message;

    public ReceiveMessageRunnable(JSONObject message) {
        this.message = message;
    }

    @Override // java.lang.Runnable
    public void run() {
        JsSdkManager.getInstance().sendEvent("QKEVT_OnReceiveMessage", this.message);
    }
}
