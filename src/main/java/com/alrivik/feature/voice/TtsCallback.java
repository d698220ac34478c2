package com.alrivik.feature.voice;

/**
 * Hears the text-to-speech of a VoiceRecognizer; each call names the speech's tag.
 */
public interface TtsCallback {
    void onTtsStart(String tag);

    void onTtsEnd(String tag);

    void onTtsCancel(String tag);

    void onTtsError(String tag);
}
