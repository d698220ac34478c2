/*
 * Packages one JavaScript event with its callback id and payload, and delivers it through
 * JsSdkManager when run.
 */
package com.alrivik.feature.livechat;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;

import org.json.JSONObject;

public final class JsMessagePoster implements Runnable {

    public final String event;
    public final int jsCallbackId;
    public final JSONObject data;

    public JsMessagePoster(String event, int jsCallbackId, JSONObject data) {
        this.event = event;
        this.jsCallbackId = jsCallbackId;
        this.data = data;
    }

    @Override
    public final void run() {
        String event = this.event;
        // The two RMS dB change events are still delivered but are not logged.
        boolean isDisplay = "QKEVT_AiAudioRecorderRmsDbChange".equals(event) || "QKEVT_AiAudioPlayerRmsDbChange".equals(event);
        int jsCallbackId = this.jsCallbackId;
        JSONObject data = this.data;
        if (!isDisplay) {
            ULog.i("AiLiveChatDispatcher", "postJavaScriptMessage jsCallbackId=" + jsCallbackId + ", event=" + event + ", chatMessage=" + data);
        }
        // A callback id of 0 broadcasts the event with sendEvent; any other id targets that
        // callback through sendCallbackEvent.
        if (jsCallbackId != 0) {
            JsSdkManager.getInstance().sendCallbackEvent(jsCallbackId, event, data);
        } else {
            JsSdkManager.getInstance().sendEvent(event, data);
        }
    }
}
