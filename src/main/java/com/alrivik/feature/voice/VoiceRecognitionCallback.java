package com.alrivik.feature.voice;

import java.util.Map;

/**
 * Hears a VoiceRecognizer's session: wake word, (partial) results, sentence and VAD events, errors,
 * input volume and the saved recording. Every call names the session tag.
 */
public interface VoiceRecognitionCallback {
    void onWakeUp(String tag, String keyword);

    void onAsrResult(boolean finish, String text, int resultCode, String tag, Map<String, String> extras);

    void onVoiceEvent(String tag, VoiceRecognitionConstants.NuiEvent event, String text);

    void onVoiceError(String tag, VoiceRecognitionConstants.NuiEvent event, int errorCode);

    void onVolumeChanged(float volume);

    void onRecordFileSaved(String tag, String path, int size);
}
