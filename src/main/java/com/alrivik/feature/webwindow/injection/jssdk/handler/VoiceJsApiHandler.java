/*
 * Exposes text-to-speech controls to pages through VoiceAssistantService. It can stop synthesis,
 * report whether synthesis is enabled or running, and start synthesis of text with font, audio and
 * volume options. Start and stop pass the same fixed id "102", so cancelTtsById gets the id given
 * to startTts2. Flags are replied as "1" or "0" strings. Every branch tolerates a null callback,
 * and execute returns null for all inputs.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.alrivik.feature.voice.VoiceAssistantService;

import app.context2.Logger2;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import tts.TtsTextFormatter;

import java.util.HashMap;

import org.json.JSONObject;

public class VoiceJsApiHandler implements JsApiExecutor {
    @Override
    public boolean shouldInvokeInMainThread(String str) {
        return false;
    }

    @Override
    public boolean checkAuth(String api, String str, String str2) {
        return true;
    }

    @Override
    public String execute(String api, JSONObject params,
                          int requestId, String serviceName, ResultCallback callback) {
        // A null api returns before the switch, because switching on a null String throws
        // NullPointerException.
        if (api == null) {
            return null;
        }
        switch (api) {
            case "voice.stopSynthesize": {
                // The boolean from cancelTtsById picks OK or UNKNOWN_ERROR; no data is sent.
                boolean cancelled = VoiceAssistantService.getInstance().cancelTtsById("102");
                if (callback != null) {
                    JSApiResult result = cancelled ? new JSApiResult(JsResultStatus.OK, "") : new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "");
                    callback.onResult(result);
                }
                break;
            }
            case "voice.isSynthesizeEnable": {
                // Without a callback, the query branches skip the service call entirely.
                if (callback == null) {
                    break;
                }
                boolean isEnable = VoiceAssistantService.getInstance().isEnable2();
                try {
                    JSONObject data = new JSONObject();
                    data.put("is_synthesize_enable", isEnable ? "1" : "0");
                    callback.onResult(new JSApiResult(JsResultStatus.OK, data));
                } catch (Exception e) {
                    Logger2.logError();
                    callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, ""));
                }
                break;
            }
            case "voice.synthesizeWithText":
                // Null params end this branch with no reply, even when a callback exists.
                if (params == null) {
                    break;
                }
                try {
                    // optString turns missing keys into empty strings, so the option map always
                    // holds all three keys.
                    String text = params.optString("text");
                    String fontName = params.optString("font_name");
                    String tag = params.optString("tag");
                    String playAudio = params.optString("play_audio");
                    String volume = params.optString("volume");
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("font_name", fontName);
                    hashMap.put("play_audio", playAudio);
                    hashMap.put("volume", volume);
                    // Empty text is rejected with INVALID_PARAM before anything starts.
                    if (TextUtils.isEmpty(text)) {
                        if (callback != null) {
                            callback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, ""));
                        }
                    } else {
                        // The text passes through TtsTextFormatter.format first. The reply is OK
                        // even when started is false; success "0" tells the page that synthesis
                        // did not start.
                        boolean started = VoiceAssistantService.getInstance().startTts2("102", tag, TtsTextFormatter.format(text), hashMap);
                        if (callback != null) {
                            JSONObject data = new JSONObject();
                            data.put("success", started ? "1" : "0");
                            callback.onResult(new JSApiResult(JsResultStatus.OK, data));
                        }
                    }
                } catch (Exception unused) {
                    // A failure while building the reply is logged and reported as UNKNOWN_ERROR.
                    Logger2.logError();
                    if (callback != null) {
                        callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, ""));
                    }
                }
                break;
            case "voice.checkSynthesizeStatus": {
                if (callback == null) {
                    break;
                }
                boolean isTtsRunning = VoiceAssistantService.getInstance().isTtsRunning2();
                try {
                    JSONObject data = new JSONObject();
                    data.put("running", isTtsRunning ? "1" : "0");
                    callback.onResult(new JSApiResult(JsResultStatus.OK, data));
                } catch (Exception unused) {
                    Logger2.logError();
                    callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, ""));
                }
                break;
            }
            // Unknown api names are ignored without a reply.
            default:
                break;
        }
        return null;
    }
}
