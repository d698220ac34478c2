/*
 * Dispatches the held JSON object through JsSdkManager as the QKEVT_OnReceiveMessage event when
 * run; it holds no other state.
 */
package com.alrivik.feature.study.shareexport;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONObject;

public final class ReceiveMessageEventTask
implements Runnable {
    public final JSONObject message;

    public ReceiveMessageEventTask(JSONObject jSONObject) {
        this.message = jSONObject;
    }

    @Override
    public final void run() {
        JsSdkManager.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", this.message);
    }
}
