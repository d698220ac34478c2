/*
 * Connects a web page's JS calls to the app's voice recognition service. startSession picks a
 * model and a mode (autoVAD or manualStop), creates a fresh client session id and registers
 * recognizeListener with the service. The listener then turns recognition callbacks into page
 * events and posts them through postRecognizeEvent: interim and final text, errors and volume
 * level. stopSession only succeeds with the id returned by the latest start. The session id, the
 * session type and the web view id are fields shared between the JS entry point and the listener
 * callbacks.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.voice.VoiceAssistantService;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.context2.Logger2;
import app.editor.EditorEventListener;
import app.voice.callback.RecognizerVoiceListener;
import app.voice.callback.VadVoiceListener;

public class AudioRecognizeHandler implements JsApiExecutor {

    /**
     * Set to a new UUID on each startSession and copied into the start reply and every event. It
     * stays null until the first start, so any stopSession before that fails the id check.
     */
    private volatile String clientSessionId;
    /**
     * Holds "autoVAD" or "manualStop" after a successful start; stopSession uses it to decide
     * whether to detach the listener.
     */
    private volatile String sessionType;
    /**
     * Time in milliseconds of the last volume event sent, used to throttle onScaleChanged.
     */
    private volatile long lastRmsTime;
    /**
     * Overwritten by every execute call with a non-null method, so listener events go to the web
     * view of the most recent caller, which is not necessarily the one that started the session.
     */
    private int webViewId;

    /**
     * Only four callbacks act: onValueChanged sends interim text, onNameChanged sends final text,
     * onCountChanged sends an error and onScaleChanged sends a volume level. Each tags its event
     * with the clientSessionId current at that moment. A JSONException is swallowed, so a failed
     * put sends nothing.
     */
    private final EditorEventListener recognizeListener = new EditorEventListener() {
        @Override
        public void onTitleChanged(String s) {

        }

        @Override
        public void onLabelChanged(String s, String s1) {

        }

        @Override
        public void onErrorCode(String s, int i) {

        }

        @Override
        public void onMessageShown(String s) {

        }

        @Override
        public void onNameChanged(String id, String name) {
            JSONObject object = new JSONObject();
            try {
                object.put("client_session_id", clientSessionId);
                object.put("type", "final");
                object.put("result", name);
                // After a final result or an error, the service is switched back to the SEARCH
                // model, so each new session must select its model again, which startSession does.
                postRecognizeEvent(webViewId, "QKEVT_AudioRecognize_OnResult", object);
                VoiceAssistantService.getInstance().switchAsrModel(EvoVoiceSearchConfigHelper.AsrModelType.SEARCH);
            } catch (JSONException ignored) {
            }
        }

        @Override
        public void onPathChanged(String s, String s1) {

        }

        @Override
        public void onCountChanged(String id, int errorCode) {
            JSONObject object = new JSONObject();
            try {
                object.put("client_session_id", clientSessionId);
                object.put("errorMsg", "");
                object.put("errorCode", String.valueOf(errorCode));
                // Error code 3 reaches the page as "-1"; every other code is passed through as its
                // decimal string.
                if (errorCode == 3) {
                    object.put("errorCode", "-1");
                }
                postRecognizeEvent(webViewId, "QKEVT_AudioRecognize_OnError", object);
                VoiceAssistantService.getInstance().switchAsrModel(EvoVoiceSearchConfigHelper.AsrModelType.SEARCH);
            } catch (JSONException ignored) {
            }
        }

        @Override
        public void onOperationResult(String s, String s1, int i) {

        }

        @Override
        public void onValueChanged(String id, String name) {
            JSONObject object = new JSONObject();
            try {
                object.put("client_session_id", clientSessionId);
                object.put("type", "interim");
                object.put("result", name);
                postRecognizeEvent(webViewId, "QKEVT_AudioRecognize_OnResult", object);
            } catch (JSONException ignored) {
            }
        }
        @Override
        public void onScaleChanged(float rms) {
            long now = System.currentTimeMillis();
            // Volume updates less than 100 ms after the last sent one are dropped; for example,
            // updates at 0, 40 and 120 ms send only the first and the last.
            if (now - lastRmsTime < 100) {
                return;
            }
            lastRmsTime = now;
            JSONObject object = new JSONObject();
            try {
                object.put("client_session_id", clientSessionId);
                // normalizes the level into the range [0, 1]
                float rmsDb = (Math.min(Math.max(rms / 8.0f, -10), -5) - -10) / 5.0f;
                // The value is rms divided by 8, clamped to [-10, -5], raised by 10 and divided by
                // 5. For example, rms -60 gives -7.5, then 2.5 / 5 = 0.5, while rms -100 clamps to
                // -10 and gives 0.
                object.put("rmsDb", rmsDb);
                postRecognizeEvent(webViewId, "QKEVT_AudioRecognize_RecorderRmsDbChange", object);
            } catch (JSONException ignored) {
            }
        }
    };

    private void postRecognizeEvent(int wid, String eventId, JSONObject data) {
        // Events are not sent from the calling thread. They are wrapped in a JsMessagePostRunnable
        // with the event id, web view id and data, and handed to ThreadManager.post with the value
        // 2.
        ThreadManager.post(2,
                new JsMessagePostRunnable(eventId, wid, data));
    }

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        // Every method of this handler runs on the main thread.
        return true;
    }

    @Override
    public String execute(String method, JSONObject params, int wid, String namespace, ResultCallback cb) {

        if (method == null) {
            return null;
        }

        webViewId = wid;

        if (method.equals("audioRecognize.stopSession")) {
            // A missing params object gives "", which never equals the stored id (null or a UUID),
            // so the call is rejected.
            String cid = params != null ? params.optString("client_session_id") : "";
            if (!TextUtils.equals(cid, clientSessionId)) {
                if (cb != null) {
                    cb.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM,
                            "client id not match"));
                }
                return null;
            }
            // Both modes stop the voice, but only autoVAD also detaches the listener; in
            // manualStop mode the listener stays registered with the service after stopping.
            if ("manualStop".equals(sessionType)) {
                VoiceAssistantService.getInstance().stopVoice();
            } else {
                VoiceAssistantService.getInstance().stopVoice();
                VoiceAssistantService.getInstance().setRecognizeListener(null);
            }
            if (cb != null) {
                cb.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        } else if (method.equals("audioRecognize.startSession")) {

            if (params == null) {
                if (cb != null) {
                    cb.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
                return null;
            }
            JSONObject resultData = new JSONObject();
            boolean success = false;
            // Any exception inside this block leaves success false, so the page gets
            // UNKNOWN_ERROR; by then clientSessionId may already have been replaced.
            try {
                String type = params.optString("type");
                String model = params.optString("model");
                String from = params.optString("from");
                String bizId = params.optString("biz_id");

                // Any model string other than the descriptions of SELF or VOLCANO, including an
                // empty one, falls back to A_LI_YUN.
                EvoVoiceSearchConfigHelper.AsrModelType modelType = EvoVoiceSearchConfigHelper.AsrModelType.A_LI_YUN;
                if (TextUtils.equals(model, EvoVoiceSearchConfigHelper.AsrModelType.SELF.getDesc())) {
                    modelType = EvoVoiceSearchConfigHelper.AsrModelType.SELF;
                } else if (TextUtils.equals(model, EvoVoiceSearchConfigHelper.AsrModelType.VOLCANO.getDesc())) {
                    modelType = EvoVoiceSearchConfigHelper.AsrModelType.VOLCANO;
                }
                // A type other than autoVAD or manualStop is rejected before any session state
                // changes.
                if (!TextUtils.equals(type, "autoVAD") &&
                        !TextUtils.equals(type, "manualStop")) {
                    if (cb != null) {
                        cb.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM,
                                "Type is empty"));
                    }
                    return null;
                } else {
                    // The id is replaced before the service is called, so from here on an older id
                    // passed to stopSession no longer matches.
                    clientSessionId = UUID.randomUUID().toString();

                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("from", from);
                    paramsMap.put("biz_id", bizId);

                    // Silence limits by case: SELF or VOLCANO gets start 6000 and end 1000,
                    // A_LI_YUN with autoVAD gets only end 1000, and A_LI_YUN with manualStop gets
                    // neither.
                    if (modelType != EvoVoiceSearchConfigHelper.AsrModelType.A_LI_YUN) {
                        paramsMap.put("max_start_silence", "6000");
                        paramsMap.put("max_end_silence", "1000");
                    } else if (TextUtils.equals(type, "autoVAD")) {
                        paramsMap.put("max_end_silence", "1000");
                    }
                    if (TextUtils.equals(type, "autoVAD")) {
                        paramsMap.put("vad", "1");
                        // The steps run in order: model, listener state class, recognize listener,
                        // then the start call. The listener is therefore registered before
                        // recognition is requested.
                        VoiceAssistantService.getInstance().switchAsrModel(modelType);
                        VoiceAssistantService.getInstance().switchState(VadVoiceListener.class);
                        VoiceAssistantService.getInstance().setRecognizeListener(recognizeListener);
                        VoiceAssistantService.getInstance().callVoiceAssistant(4,
                                clientSessionId, paramsMap);
                        sessionType = "autoVAD";
                        success = true;
                    } else if (TextUtils.equals(type, "manualStop")) {
                        paramsMap.put("vad", "0");
                        VoiceAssistantService.getInstance().switchAsrModel(modelType);
                        VoiceAssistantService.getInstance().switchState(RecognizerVoiceListener.class);
                        VoiceAssistantService.getInstance().setRecognizeListener(recognizeListener);
                        VoiceAssistantService.getInstance().callVoiceAssistant(6,
                                clientSessionId, paramsMap);
                        sessionType = "manualStop";
                        success = true;
                    }
                    resultData.put("client_session_id", clientSessionId);
                }
            } catch (Exception e) {
                Logger2.onException();
            }

            // With no callback, the outcome is not reported in either case.
            if (cb != null) {
                if (success) {
                    ULog.i("JSApiAudioRecognize", "startRecord success" + clientSessionId);
                    cb.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultData));
                    return null;
                } else {
                    cb.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            }
        }

        return null;
    }

    @Override
    public boolean checkAuth(String method, String namespace, String url) {
        // Every caller passes the auth check.
        return true;
    }
}
