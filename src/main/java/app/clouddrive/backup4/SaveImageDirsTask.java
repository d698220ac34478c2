/*
 * Writes a directory set as the IMAGE backup directories. It then saves the backup info
 * asynchronously, starts a backup, and saves and syncs the settings, in that order. The set is
 * copied into a list first, so the stored order is the set's iteration order.
 */
package app.clouddrive.backup4;

import app.backup2.BackupSettings2;
import clouddrive.backup.BackupController;

import java.util.ArrayList;
import java.util.Set;

public final class SaveImageDirsTask implements Runnable {

    public final BackupSettings2 store;
    public final Set dirs;

    public SaveImageDirsTask(BackupSettings2 store, Set dirs) {
        this.store = store;
        this.dirs = dirs;
    }

    @Override
    public final void run() {
        String backupType = "IMAGE";
        ArrayList list = new ArrayList(this.dirs);
        BackupSettings2 store = this.store;
        store.setBackupDirs(backupType, list);
        BackupRecordRepository repo = BackupRecordRepository.getInstance();
        repo.saveBackupInfoAsync(store);
        BackupController.startBackup(true);
        BackupSettingHelper.saveAndSync(store);
    }
}
