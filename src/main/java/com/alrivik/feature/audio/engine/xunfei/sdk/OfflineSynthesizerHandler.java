/*
 * Runs offline speech synthesis through the iFlytek AIKit engine. startSpeaking creates an engine
 * handle with the current speaker and speed when none exists or a reset is pending, registers the
 * listener and writes the text. The listener forwards audio chunks, the end event and errors to
 * the player, but only for the current handle while no reset is pending. endHandle ends the handle
 * and clears it, so the next startSpeaking builds a new one.
 */
package com.alrivik.feature.audio.engine.xunfei.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aikit.core.AeeEvent;
import com.iflytek.aikit.core.AiHandle;
import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AiListener;
import com.iflytek.aikit.core.AiRequest;
import com.iflytek.aikit.core.AiResponse;
import com.iflytek.aikit.core.AiText;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.audio.tts.TTSPlayerStatHelper;

import java.util.List;

public class OfflineSynthesizerHandler extends BaseSynthesizerHandler {
    public static final String TAG = "OfflineSynthesizer";
    private static final String XTTS_ID = "e2e44feff";
    /**
     * Volatile because it is replaced in startSpeaking and read in listener callbacks.
     */
    private volatile AiHandle currentAiHandle;

    public OfflineSynthesizerHandler(ISpeechPlayer player) {
        super(player);
    }

    /**
     * While a reset is pending every handle counts as invalid, so results from the old handle
     * arriving after a speaker or speed change are dropped until startSpeaking builds the new one.
     */
    private boolean isInvalidHandle(int handle) {
        if (isNeedResetHandle.get()) {
            return true;
        }
        AiHandle aiHandle = currentAiHandle;
        return aiHandle == null || aiHandle.getId() != handle;
    }

    private final AiListener xttsListener = new AiListener() {
        @Override
        public void onResult(int handle, List<AiResponse> outputData, Object usrContext) {
            if (isInvalidHandle(handle)) {
                return;
            }
            TTSPlayerStatHelper.onSynthResultEvent();
            // Each response's byte array is passed to the player in order; null entries are
            // skipped.
            if (outputData != null && outputData.size() > 0) {
                for (int i = 0; i < outputData.size(); i++) {
                    final byte[] audio = outputData.get(i).getValue();
                    if (audio != null) {
                        if (speechPlayer != null) {
                            speechPlayer.appendAudioByteData(SpeechSynthesizer.SynthesizerMode.offline, audio);
                        }
                    }
                }
            }
        }

        // Start events are not filtered by handle. End events are passed on only for the current
        // handle.
        @Override
        public void onEvent(int handle, int event, List<AiResponse> outputData, Object usrContext) {
            if (event == AeeEvent.AEE_EVENT_START.getValue()) {
                TTSPlayerStatHelper.onSynthStartEvent();
            }
            if (event == AeeEvent.AEE_EVENT_END.getValue() && !isInvalidHandle(handle)) {
                if (speechPlayer != null) {
                    speechPlayer.notifySynthesizerEnd();
                }
                TTSPlayerStatHelper.onSynthEndEvent();
            }
        }

        @Override
        public void onError(int handle, int err, String msg, Object usrContext) {
            if (isInvalidHandle(handle)) {
                return;
            }
            Log.e(TAG, "Ability " + handle + " err code: " + err + ", err msg:" + msg);
            if (speechPlayer != null) {
                speechPlayer.notifyError(SpeechSynthesizer.SynthesizerMode.offline, err, msg);
            }
        }
    };

    private AiHandle createAiHandle() {
        // An empty or null speaker falls back to DEFAULT_SPEAKER, and the same name is passed for
        // both voice and voice model.
        String speaker = TextUtils.isEmpty(currentSpeaker) ? DEFAULT_SPEAKER : currentSpeaker;
        AiRequest.Builder paramBuilder = AiRequest.builder();
        paramBuilder.param("vcn", /*发音人*/speaker);
        paramBuilder.param("vcnModel", speaker);
        paramBuilder.param("language", 1);
        paramBuilder.param("volume", 100);
        // Uses the speed held by the base class, which is 50 until setSpeed changes it.
        paramBuilder.param("speed", getSpeed());
        paramBuilder.param("reg", 0);
        paramBuilder.param("rdn", 0);
        paramBuilder.param("pitch", 50);
        paramBuilder.param("textEncoding", "UTF-8"); // 文本编码格式
        return AiHelper.getInst().start(XTTS_ID, paramBuilder.build(), null);
    }

    @Override
    public void destroy() {
        endHandle();
    }

    @Override
    protected void endHandle() {
        // Safe to call repeatedly: after the first call the field is null and nothing more is
        // ended.
        if (currentAiHandle != null) {
            AiHelper.getInst().end(currentAiHandle);
            currentAiHandle = null;
        }
    }

    /**
     * Returns the write result from the engine, the failure code from a handle that failed to
     * start, or -1 if building or writing the request throws.
     */
    @Override
    public int startSpeaking(String text) {
        TTSPlayerStatHelper.onStartSpeaking(text);
        if (isNeedResetHandle.get() || currentAiHandle == null) {
            endHandle();
            // The flag is cleared before the new handle is stored, so callbacks for the new handle
            // pass isInvalidHandle once it is set.
            isNeedResetHandle.set(false);
            currentAiHandle = createAiHandle();
            // On a failed start, the failed handle is cleared and its code is returned to the
            // caller, so the next call creates a new handle.
            if (!currentAiHandle.isSuccess()) {
                int code = currentAiHandle.getCode();
                currentAiHandle = null;
                return code;
            }
            // The listener is registered again after each successful handle creation.
            AiHelper.getInst().registerListener(XTTS_ID, xttsListener);
        }
        AiRequest.Builder dataBuilder = AiRequest.builder();
        try {
            dataBuilder.payload((AiText) AiText.get("text").data(/*待合成文本*/text).valid());
            if (speechPlayer != null) {
                // The player is told speech has begun before the text is written, so the callback
                // can come before any audio arrives.
                speechPlayer.notifySpeakBegin();
            }
            return AiHelper.getInst().write(dataBuilder.build(), currentAiHandle);
        } catch (Exception e) {
            ULog.e(TAG, "startSpeaking write data error", e);
            return -1;
        }
    }
}
