/*
 * Callback contract for playback events; each reports its source, plus error details or buffering
 * and seeking flags.
 */
package app.apollo;

public interface ApolloEventListener {
    void onLoadStart(String source);

    void onError(String source, int errorCode, String message);

    void onBufferState(String source, boolean buffering);

    void onStop(String source);

    void onFinish(String source);

    void onSeek(String source, boolean seeking);
}
