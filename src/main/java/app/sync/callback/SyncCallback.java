package app.sync.callback;

/**
 * Told how one sync run of a business ended: it succeeded, failed, or the cloud held conflicting
 * changes.
 */
public interface SyncCallback {

    void onSuccess();

    void onError();

    void onConflict();
}
