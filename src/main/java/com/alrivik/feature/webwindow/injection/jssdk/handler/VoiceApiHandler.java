/*
 * Routes four voice-recording JS APIs to the event dispatcher, off the main thread, with every
 * auth check passing. Each call wraps the result callback in a CallbackHolder and dispatches the
 * message id matching its namespace, with both int arguments set to 0. The receiver of that
 * message answers the callback. Unknown namespaces dispatch nothing and get no reply, and execute
 * always returns null.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.base.weex.audio.JsAudioRecordController;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;

public class VoiceApiHandler implements JsApiExecutor {

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

    @Override
    public boolean checkAuth(String namespace, String apiName, String callInfo) {
        return true;
    }

    @Override
    public String execute(String namespace, JSONObject paramJson, int page, String apiName, ResultCallback resultCallback) {
        if (namespace == null) {
            return null;
        }
        // The holder is the event's only payload, so the receiver can reach the JS callback only
        // through it.
        JsAudioRecordController.CallbackHolder cb = new JsAudioRecordController.CallbackHolder();
        cb.setCallback(resultCallback);
        switch (namespace) {
            case "voice.startRecord":
                EventDispatcher.getInstance().dispatchEvent(MessageIds.VOICE_START_RECORD, 0, 0, cb);
                break;
            case "voice.cancelRecord":
                EventDispatcher.getInstance().dispatchEvent(MessageIds.VOICE_CANCEL_RECORD, 0, 0, cb);
                break;
            case "voice.endRecord":
                EventDispatcher.getInstance().dispatchEvent(MessageIds.VOICE_END_RECORD, 0, 0, cb);
                break;
            case "voice.isRecording":
                EventDispatcher.getInstance().dispatchEvent(MessageIds.VOICE_IS_RECORDING, 0, 0, cb);
                break;
        }
        return null;
    }
}
