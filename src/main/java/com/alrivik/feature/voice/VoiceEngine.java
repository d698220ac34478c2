package com.alrivik.feature.voice;

import java.util.Map;

/**
 * The speech engine of the voice split module: push-to-talk recognition for an entry page,
 * keyword (wake word) listening, and stopping or cancelling the running session.
 */
public interface VoiceEngine {
    /** Result of startKWSMode when keyword listening started. */
    int KWS_STARTED = 5;

    /** Starts push-to-talk recognition for the given entry url with the given start params. */
    void startP2TMode(String url, Map<String, String> params);

    /** Starts keyword listening; returns KWS_STARTED when it started. */
    int startKWSMode();

    /** Starts keyword listening for the given session; returns KWS_STARTED when it started. */
    int startKWSMode(String sessionId);

    /** Stops the running session and lets it deliver its result; false when nothing ran. */
    boolean stop();

    /** Cancels the running session without a result; false when nothing ran. */
    boolean cancel();
}
