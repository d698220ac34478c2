package app.asr;

/**
 * Listener interface for ASR session events.
 */
public interface AsrSessionListener {
    void onStart();

    void onStop();

    void onVolumeChanged(double volume);

    void onError();
}
