package app.navigation.listener;

/**
 * Told when a navigation sync round (pull or push) has finished, whatever its outcome.
 */
public interface SyncDoneListener {
    void onDone();
}
