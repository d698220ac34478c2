/*
 * Delivers a message to the web page when run. A nonzero callback id targets that specific pending
 * JS callback, while zero sends the message as a general event.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;

import java.util.Objects;

import org.json.JSONObject;

public final class JsMessagePostRunnable implements Runnable {
    public final String eventName;
    public final int callbackId;
    public final JSONObject data;

    public JsMessagePostRunnable(String eventName, int callbackId, JSONObject data) {
        this.eventName = eventName;
        this.callbackId = callbackId;
        this.data = data;
    }

    @Override
    public final void run() {
        String event = eventName;
        int callbackId = this.callbackId;
        JSONObject data = this.data;

        // Only the RMS dB change event skips the info log; every other event is logged with its
        // callback id and data.
        if (TextUtils.equals("QKEVT_AudioRecognize_RecorderRmsDbChange", event)) {
            Objects.toString(data);
        } else {
            ULog.i("JSApiAudioRecognize", "postJavaScriptMessage jsCallbackId=" + callbackId + ", event=" + event + ", chatMessage=" + data);
        }

        // For example, callbackId 7 goes to callback 7, while 0 goes out through dispatchEvent.
        if (callbackId != 0) {
            JsSdkManager.getInstance().dispatchCallbackEvent(callbackId, event, data);
        } else {
            JsSdkManager.getInstance().dispatchEvent(event, data);
        }
    }
}
