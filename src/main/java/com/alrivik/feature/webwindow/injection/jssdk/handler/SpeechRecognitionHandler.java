/*
 * Exposes speech recognition to web pages. execute starts a voice session in one of three modes,
 * stops it, or opens the voice panel. The shared speechCallback listener turns service events into
 * global JS events, which are dispatched through sendEvent. The mode and authGranted fields are
 * shared by execute and the listener: mode tags every event and decides whether a finished result
 * ends the session, and authGranted gates error handling in kws mode. Calls run on the main thread
 * and must pass the SDK manager's auth check.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import app.editor.EditorEventListener;
import jsapi.JsApiHandler;
import jssdk.JsCallback;
import app.voice.callback.RecognizerVoiceListener;
import app.voice.callback.VadVoiceListener;
import app.voice.callback.WakeUpVoiceListener;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.voice.VoiceAssistantService;
import com.alrivik.feature.voice.VoiceAssistantState;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;
import app.context2.Logger2;

/**
 * JSSDK Handler for speechrecognition.*
 */
public class SpeechRecognitionHandler implements JsApiHandler {

    /**
     * Set when an activation word arrives in onLabelChanged and cleared whenever kws mode starts.
     * While it is false in kws mode, a zero error code reaching onCountChanged is dropped.
     */
    private boolean authGranted;
    /**
     * Holds kws, vad or p2t. sendEvent adds it to every event. When it is p2t, the listener stays
     * attached after a final result and after stopDialog.
     */
    private String mode = "kws";

    @Override
    public boolean shouldInvokeInMainThread(String funcName) {
        return true;
    }

    @Override
    public boolean checkAuth(String funcName, String url, String origin) {
        return JsSdkManager.getInstance().checkAuth(funcName, url, origin);
    }

    @Override
    public String execute(String funcId, JSONObject param, int requestCode, String url, JsCallback callback) {
        if (funcId == null) {
            return null;
        }
        boolean ok = false;
        switch (funcId) {
            case "speechrecognition.startDialog":
                if (param == null) {
                    if (callback != null) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                    }
                } else {
                    try {
                        // Mode 0 starts kws, 1 starts vad and 2 starts p2t. A missing mode (-1)
                        // returns INVALID_PARAM at once. Any other number, such as 5, matches no
                        // branch, leaves ok false and answers UNKNOWN_ERROR.
                        int bizMode = param.optInt("mode", -1);
                        if (bizMode == -1) {
                            if (callback != null) {
                                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                            }
                            return null;
                        }
                        String tag = param.optString("tag", null);
                        if (bizMode == 0) {
                            // Each branch keeps the same order: switch the service state, attach
                            // speechCallback, then start with a mode-specific request code (3, 4
                            // or 6).
                            VoiceAssistantService.getInstance().switchState(WakeUpVoiceListener.class);
                            VoiceAssistantService.getInstance().setVoiceListener(speechCallback);
                            VoiceAssistantService.getInstance().callVoiceAssistant(3, tag, null);
                            ok = true;
                            mode = "kws";
                            // Clearing authGranted here means a new activation word must be heard
                            // before a zero error code counts in this session.
                            authGranted = false;
                        } else if (bizMode == 1) {
                            // Only vad and p2t pass the page's options, flattened to string pairs;
                            // kws starts with no config.
                            Map<String, String> config = parseOptions(param);
                            VoiceAssistantService.getInstance().switchState(VadVoiceListener.class);
                            VoiceAssistantService.getInstance().setVoiceListener(speechCallback);
                            VoiceAssistantService.getInstance().callVoiceAssistant(4, tag, config);
                            ok = true;
                            mode = "vad";
                        } else if (bizMode == 2) {
                            Map<String, String> config = parseOptions(param);
                            VoiceAssistantService.getInstance().switchState(RecognizerVoiceListener.class);
                            VoiceAssistantService.getInstance().setVoiceListener(speechCallback);
                            VoiceAssistantService.getInstance().callVoiceAssistant(6, tag, config);
                            ok = true;
                            mode = "p2t";
                        }
                    } catch (Exception e) {
                        // The exception is reported without detail, and the reply below then
                        // answers UNKNOWN_ERROR because ok stays false.
                        Logger2.reportError();
                    }
                    if (callback != null) {
                        if (ok) {
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                        } else {
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                        }
                    }
                }
                break;
            case "speechrecognition.stopDialog":
                // Both paths cancel the session, but the listener is detached only outside p2t.
                if ("p2t".equals(mode)) {
                    VoiceAssistantService.getInstance().cancel2();
                } else {
                    VoiceAssistantService.getInstance().cancel2();
                    VoiceAssistantService.getInstance().setVoiceListener(null);
                }
                // The tag is read from the service after cancelling and sent in a speechcancel
                // event, before the OK reply.
                String tag = VoiceAssistantService.getInstance().getCurrentVoiceTag2();
                JSONObject data = new JSONObject();
                try {
                    data.put("tag", tag);
                } catch (JSONException e) {
                    // do nothing.
                }
                sendEvent("UCEVT_Global_speechcancel", data);
                if (callback != null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                }
                break;
            // Opens the voice panel with request code 5, passing the calling page URL and a
            // new-window flag. A target of _blank sets use_new_window to 1; any other or missing
            // target (default _self) gives 0.
            case "speechrecognition.startDialogPanel":
                String startTag = null;
                boolean useNewWindow = false;
                if (param != null) {
                    startTag = param.optString("tag", null);
                    JSONObject options = param.optJSONObject("options");
                    if (options != null) {
                        String target = options.optString("target", "_self");
                        useNewWindow = TextUtils.equals(target, "_blank");
                    }
                }
                VoiceAssistantService.getInstance().switchState(VoiceAssistantState.class);
                Map<String, String> customData = new HashMap<>();
                customData.put("js_url", url);
                customData.put("use_new_window", useNewWindow ? "1" : "0");
                VoiceAssistantService.getInstance().callVoiceAssistant(5, startTag, customData);
                if (callback != null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                }
        }
        return null;
    }

    /**
     * Copies every key of the options object into a string map using optString; for example
     * {"lang":"en","max":3} becomes lang→en and max→3. If options is missing, calling keys() on
     * null throws, and the empty map is returned.
     */
    private Map<String, String> parseOptions(JSONObject param) {
        Map<String, String> options = new HashMap<>();
        try {
            JSONObject optionObject = param.optJSONObject("options");
            Iterator<String> keys = optionObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = optionObject.optString(key);
                options.put(key, value);

            }
        } catch (Exception e) {
            // nothing to do.
        }
        return options;
    }

    /**
     * Adds the current mode to data, changing the caller's object. It then wraps the event name
     * and data as event_name and event_params and sends them with sendMessageSync as a
     * JS_DISPATCH_EVENT message.
     */
    public void sendEvent(String eventName, JSONObject data) {
        Map<String, Object> args = new HashMap<>();
        String currentMode = mode;
        try {
            data.put("mode", currentMode);
        } catch (JSONException e) {
            // do nothing.
        }
        args.put("event_name", eventName);
        args.put("event_params", data);
        EventDispatcher.getInstance().sendMessageSync(MessageIds.JS_DISPATCH_EVENT, 0, 0, args);
    }

    /**
     * One listener instance serves all three modes. Each event builds a small JSON payload with
     * the session tag and forwards it through sendEvent.
     */
    private EditorEventListener speechCallback = new EditorEventListener() {

        @Override
        public void onOperationResult(String tag, String filePath, int duration) {
            // A missing path produces no event and leaves the listener attached.
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            File file = new File(filePath);
            String fileName = file.getName();
            // Size is reported in whole kilobytes, rounded down: a 2,500-byte file gives 2. A file
            // that does not exist gives 0, because File.length() returns 0 for it.
            long sizeKb = file.length() / 1024L;
            JSONObject data = new JSONObject();
            try {
                data.put("tag", tag);
                data.put("filename", fileName);
                data.put("path", filePath);
                data.put("filesize", String.valueOf(sizeKb));
                data.put("recordduration", String.valueOf(duration));
            } catch (JSONException e) {
                // do nothing.
            }
            sendEvent("UCEVT_Global_speechrecordresult", data);
            // The listener is detached after a recording result, so later service events no longer
            // reach this handler.
            VoiceAssistantService.getInstance().setVoiceListener(null);
        }

        @Override
        public void onPathChanged(String tag, String path) {
            JSONObject data = new JSONObject();
            try {
                data.put("result", path);
                data.put("tag", tag);
            } catch (JSONException e) {
                // do nothing.
            }
            sendEvent("UCEVT_Global_speechsentenceend", data);
        }

        @Override
        public void onNameChanged(String tag, String name) {
            JSONObject data = new JSONObject();
            try {
                data.put("result", name);
                data.put("tag", tag);
            } catch (JSONException e) {
                // do nothing.
            }
            // A final result is sent twice with the same payload, first as speechworking and then
            // as speechend. Outside p2t, the session is then cancelled and the listener detached.
            sendEvent("UCEVT_Global_speechworking", data);
            sendEvent("UCEVT_Global_speechend", data);
            if (!"p2t".equals(mode)) {
                resetRecognizer();
            }
        }

        @Override
        public void onCountChanged(String tag, int errorCode) {
            // Errors are skipped only in kws mode, before an activation word, with code 0. Every
            // other case reaches the branches below, so code 0 in vad or p2t is sent as
            // speechfailed with error_code 0.
            if (mode != "kws" || authGranted || errorCode != 0) {
                // Code 3 sends speechauthorized with granted 0 and then speechcancel, but does not
                // cancel the session. Any other code sends speechfailed and then cancels the
                // session.
                if (errorCode == 3) {
                    // permission error code.
                    notifyAuthorized(tag, false);
                    JSONObject d = new JSONObject();
                    try {
                        d.put("tag", tag);
                    } catch (JSONException e) {
                        // do nothing.
                    }
                    sendEvent("UCEVT_Global_speechcancel", d);
                } else {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("error_code", errorCode);
                        data.put("tag", tag);
                    } catch (JSONException e) {
                        // do nothing.
                    }
                    sendEvent("UCEVT_Global_speechfailed", data);
                    VoiceAssistantService.getInstance().cancel2();
                }
            }
        }

        @Override
        public void onValueChanged(String tag, String value) {
            JSONObject data = new JSONObject();
            try {
                data.put("result", value);
                data.put("tag", tag);
            } catch (JSONException e) {
                // do nothing.
            }
            sendEvent("UCEVT_Global_speechworking", data);
        }

        @Override
        public void onMessageShown(String tag) {
            // Each call sends speechauthorized with granted 1 before speechstart.
            notifyAuthorized(tag, true);
            JSONObject data = new JSONObject();
            try {
                data.put("tag", tag);
            } catch (JSONException e) {
                // do nothing.
            }
            sendEvent("UCEVT_Global_speechstart", data);
        }

        @Override
        public void onScaleChanged(float scale) {

        }

        @Override
        public void onLabelChanged(String tag, String activateWord) {
            // Any running TTS playback is stopped before the activation word is reported.
            if (VoiceAssistantService.getInstance().isTtsRunning2()) {
                VoiceAssistantService.getInstance().stopTts();
            }
            JSONObject data = new JSONObject();
            try {
                data.put("activate_word", activateWord);
                data.put("tag", tag);
            } catch (JSONException e) {
                // do nothing.
            }
            sendEvent("UCEVT_Global_check_activate_word", data);
            // authGranted becomes true only after the event is sent. From then on, zero error
            // codes in kws mode are no longer ignored.
            authGranted = true;
        }

        @Override
        public void onTitleChanged(String tag) {
            JSONObject data = new JSONObject();
            try {
                data.put("tag", tag);
            } catch (JSONException e) {
                // do nothing.
            }
            sendEvent("UCEVT_Global_speechsentencestart", data);
        }

        @Override
        public void onErrorCode(String uniqueId, int errorCode) {
        }
    };

    /**
     * Sends a speechauthorized event whose data carries granted as 1 or 0 and the tag; sendEvent
     * then adds the mode.
     */
    private void notifyAuthorized(String tag, boolean authorized) {
        Map<String, Object> args = new HashMap<>();
        args.put("granted", authorized ? 1 : 0);
        args.put("tag", tag);
        JSONObject data = new JSONObject();
        try {
            data.put("granted", authorized ? 1 : 0);
            data.put("tag", tag);
        } catch (JSONException e) {
            // do nothing.
        }
        sendEvent("UCEVT_Global_speechauthorized", data);
    }

    /**
     * Cancels the session and detaches the shared listener. These are the same two steps
     * stopDialog takes outside p2t, but no cancel event is sent.
     */
    private void resetRecognizer() {
        VoiceAssistantService.getInstance().cancel2();
        VoiceAssistantService.getInstance().setVoiceListener(null);
    }

}
