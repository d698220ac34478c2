/*
 * Handles two JS API events. "camera.ttsPlaySound" speaks the "content" string through the shared
 * AudioManager, and "camera.ttsStopSound" stops playback. The first play event loads the speech
 * library and default resources once, guarded by the initialized flag; until then a stop answers
 * with an error. A play registers a one-off listener that removes itself at state 4, at state 5 or
 * on error, then broadcasts a synthesize-finished event to pages. The JS callback gets OK right
 * after playback starts.
 */
package com.alrivik.feature.study.main.translation.web;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.player.OnAudioPlayListener;
import com.alrivik.feature.audio.utils.XunfeiHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.util5.StringUtils2;

import org.json.JSONObject;

public class JSApiTtsPlayHandler implements JsApiExecutor {

    /**
     * Set by the first play event and never reset; the stop task checks it.
     */
    private boolean initialized = false;

    @Override
    public boolean checkAuth(String jsIdentifier, String jsapiName, String callerHost) {
        // Accepts every caller, whatever the identifier, API name or host.
        return true;
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

    @Override
    public String execute(String eventName, JSONObject params, int flag, String identifier, ResultCallback callback) {
        if (TextUtils.equals("camera.ttsPlaySound", eventName)) {
            if (!initialized) {
                // Loading and preloading happen before the content check, so even a call with
                // blank content initializes the engine.
                XunfeiHelper.getInstance().loadLib(null);
                XunfeiHelper.getInstance().preloadXunfeiDefaultRes();
                initialized = true;
            }
            final String content = params.optString("content");
            // Blank content is answered at once with INVALID_PARAM, and nothing is played or
            // posted.
            if (StringUtils2.isBlank(content)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "content is empty"));
            }
            else {
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        AudioPlayBean playBean = new AudioPlayBean();
                        playBean.setSubTitle(content);
                        playBean.setType(2);
                        OnAudioPlayListener listener = new OnAudioPlayListener() {
                            @Override
                            public void onPlayBeanChange(AudioPlayBean playBean, AudioPlayBean playBean1, int reason) {

                            }

                            @Override
                            public void onStateChanged(AudioStateInfo audioStateInfo, int state) {
                                // State 4 reports cancel "0", while state 5 and onError report
                                // "1". Each path removes the listener first, so only one finish
                                // event is sent per play.
                                if (state == 4) {
                                    AudioManager.getInstance().removeOnAudioPlayListener(this);
                                    sendSynthesizeFinished(false);
                                }
                                else if (state == 5) {
                                    AudioManager.getInstance().removeOnAudioPlayListener(this);
                                    sendSynthesizeFinished(true);
                                }
                            }

                            @Override
                            public void onSpeedChanged(AudioStateInfo audioStateInfo, float speed) {

                            }

                            @Override
                            public void onProgressChanged(AudioStateInfo audioStateInfo, int currentDuration, int allDuration) {

                            }

                            @Override
                            public void onError(String error, int what, int extra) {
                                AudioManager.getInstance().removeOnAudioPlayListener(this);
                                sendSynthesizeFinished(true);
                            }

                            @Override
                            public void onAudioPlayerDestroy() {

                            }
                        };
                        AudioManager.getInstance().addOnAudioPlayListener(listener);
                        AudioManager.getInstance().start(playBean);

                        // OK is sent as soon as start returns, so the page learns that playback
                        // ended only from the global event.
                        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
                        callback.onResult(result);
                    }
                });
            }
        }
        else if (TextUtils.equals("camera.ttsStopSound", eventName)) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    if (initialized) {
                        AudioManager.getInstance().stop("");
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                    }
                    else {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not init"));
                    }
                }
            });
        }
        // Results always go through the callback. Unrecognized event names get no callback at all.
        return "";
    }

    private void sendSynthesizeFinished(boolean cancel) {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject();
            // cancel is sent as the string "1" or "0". If put throws, the event carries an empty
            // object.
            json.put("cancel", cancel ? "1" : "0");
        } catch (Throwable e) {
            //ignore
        }
        if (ThreadManager.isMainThread()) {
            JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_synthesizeDidFinished", json);
        }
        else {
            JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_synthesizeDidFinished", json);
        }
    }
}
