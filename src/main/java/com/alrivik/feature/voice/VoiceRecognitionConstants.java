package com.alrivik.feature.voice;

/**
 * Constants of the app's speech recognition.
 */
public final class VoiceRecognitionConstants {

    private VoiceRecognitionConstants() {
    }

    /**
     * The recognizer's events as the app sees them. NativeNuiWrapper maps the engine's events onto
     * these by ordinal, so the names and their order follow the engine's event list.
     */
    public enum NuiEvent {
        EVENT_VAD_TIMEOUT,
        EVENT_VAD_END,
        EVENT_WUW,
        EVENT_ASR_PARTIAL_RESULT,
        EVENT_ASR_RESULT,
        EVENT_ASR_ERROR,
        EVENT_SENTENCE_START,
        EVENT_SENTENCE_END,
        EVENT_ONESHOT_TIMEOUT
    }
}
