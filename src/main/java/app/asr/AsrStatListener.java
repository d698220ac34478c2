package app.asr;

/**
 * Listener interface for ASR connection and recognition events, called by the websocket component.
 */
public interface AsrStatListener {
    void onConnected();

    void onConnecting();

    void onReconnect();

    void onInit(String roundId, long time);

    void onResult(String text, String roundId, long time);

    void onStop(String roundId, long time);

    void onRoundEnd(String roundId, long time);

    void onClosed();

    void onError(String message);
}
