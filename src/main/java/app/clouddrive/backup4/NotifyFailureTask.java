/*
 * Runnable that, when run, calls onFail on the backup callback it was built with. Nothing happens
 * when that callback is null.
 */
package app.clouddrive.backup4;

public final class NotifyFailureTask implements Runnable {
    public final BackupSettingHelper.BackupCallback callback;

    public NotifyFailureTask(BackupSettingHelper.BackupCallback callback) {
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
