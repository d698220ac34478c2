package app.voice;

import java.util.Map;

/**
 * Voice recognition controls plus checks that classify engine error codes.
 */
public interface VoiceControl {
    boolean hasInit();
    boolean stop();
    boolean cancel();
    boolean isNoSpeechCode(int i);
    boolean isRetryable(int i);

    boolean isTimeoutCode(int i);
    void startP2TMode2(String str, Map<String, String> map);
}
