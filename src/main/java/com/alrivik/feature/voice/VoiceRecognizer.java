package com.alrivik.feature.voice;

import android.content.Context;

import java.util.Map;

/**
 * A speech engine as the voice feature drives it: recognition in VAD, keyword (wake word) and
 * push-to-talk modes, text-to-speech, and the tag of the running session. Start methods answer the
 * engine's state after the start.
 */
public interface VoiceRecognizer {
    boolean initialize(Context context, String token, String appKey, String url, String deviceId,
                       VoiceRecognitionCallback listener, String recordDirPath);

    boolean isEnable();

    int startVADMode(String tag, String scene, Map<String, String> options);

    int startKWSMode();

    int startKWSMode(String tag);

    int startP2TMode(String tag, Map<String, String> options);

    boolean stop();

    boolean cancel();

    boolean release();

    boolean startTts(String taskId, String tag, String content, Map<String, String> options);

    boolean isTtsRunning();

    boolean cancelTts();

    boolean cancelTts(String tag);

    void registerTTSCallBack(TtsCallback callback);

    String getCurrentVoiceTag();
}
