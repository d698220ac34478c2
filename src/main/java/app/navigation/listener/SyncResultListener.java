package app.navigation.listener;

/**
 * Told whether a navigation sync succeeded.
 */
public interface SyncResultListener {
    void onSuccess();

    void onError();
}
