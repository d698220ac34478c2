/*
 * Contract for driving a voice engine: readiness, stop and cancel, push-to-talk start, and sorting
 * result codes into kinds.
 */
package app.voice;

import java.util.Map;

public interface VoiceControl {
    boolean hasInit();
    boolean stop();
    boolean cancel();
    boolean isNoSpeechCode(int code);
    boolean isRetryable(int code);

    boolean isTimeoutCode(int code);
    void startP2TMode2(String url, Map<String, String> params);
}
