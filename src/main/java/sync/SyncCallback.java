package sync;

/**
 * Told how one sync run goes: when it starts, and whether it finished or failed.
 */
public interface SyncCallback {
    void onStart();

    void onSuccess();

    void onError();
}
