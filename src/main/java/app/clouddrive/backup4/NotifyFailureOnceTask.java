/*
 * Runnable that reports failure through the captured callback's onFail when run. If the callback
 * is null, it does nothing.
 */
package app.clouddrive.backup4;

public final class NotifyFailureOnceTask implements Runnable {
    public final BackupSettingHelper.BackupCallback callback;

    public NotifyFailureOnceTask(BackupSettingHelper.BackupCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        BackupSettingHelper.BackupCallback callback = this.callback;
        if (callback != null) {
            callback.onFail();
        }
    }
}
