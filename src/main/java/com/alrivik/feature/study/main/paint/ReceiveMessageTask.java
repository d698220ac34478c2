/*
 * Runnable that dispatches the held JSON message to the JS SDK as the QKEVT_OnReceiveMessage
 * event, so a caller can post the dispatch to whichever thread it chooses.
 */
package com.alrivik.feature.study.main.paint;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONObject;

public final class ReceiveMessageTask implements Runnable {
    public final JSONObject message;

    public ReceiveMessageTask(JSONObject message) {
        this.message = message;
    }

    @Override
    public final void run() {
        JsSdkManager.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", message);
    }
}
