/*
 * Forwards a JSON message to the JS SDK as a QKEVT_OnReceiveMessage event, on whatever thread runs
 * the task.
 */
package com.alrivik.feature.study.shareexport;

import org.json.JSONObject;

// 向 JS 派发收到消息事件
public final class ReceiveMessageTask implements Runnable {
    public final JSONObject message;

    public ReceiveMessageTask(JSONObject message) {
        this.message = message;
    }

    @Override
    public final void run() {
        com.uc.base.jssdk.JsSdkManager.getInstance().sendEvent("QKEVT_OnReceiveMessage", message);
    }
}
