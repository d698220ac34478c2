package com.alrivik.feature.voice;

/**
 * Sorts recognition error codes: a recoverable error is the engine's timeout (the session ran out
 * of time waiting on the network), which the listeners count like a lost network and the voice
 * page answers with the network tip; any other code is a recognition failure.
 */
public final class VoiceErrorChecker {
    /** The engine's timeout code (VoiceControlImpl.isTimeoutCode). */
    private static final int TIMEOUT_CODE = 41010104;

    private VoiceErrorChecker() {
    }

    public static boolean isRecoverableError(int errorCode) {
        return errorCode == TIMEOUT_CODE;
    }
}
