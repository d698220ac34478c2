package app.navigation.sync;

import app.sync.SyncLogger;
import syncprovider.ResultCallback;

/**
 * Ends a pull whose status is neither 0 (merge) nor 1 (error): there is nothing to merge, so the
 * step is reported done on the worker thread, as for an empty diff.
 */
final class SyncStatusFallbackTask implements Runnable {
    private final ResultCallback<Boolean> callback;

    SyncStatusFallbackTask(ResultCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        SyncLogger.log("同步结束 无需合并");
        NavigationIconSync.getInstance().syncDownloadIcons();
        callback.result(true);
    }
}
