package app.clouddrive.backup4;

import app.backupconfig.BackupSettingStore;
import clouddrive.backup.BackupController;

import java.util.ArrayList;
import java.util.Set;

public final class SaveImageDirsTask implements Runnable {

    public final BackupSettingStore store;
    public final Set dirs;

    public SaveImageDirsTask(BackupSettingStore store, Set dirs) {
        this.store = store;
        this.dirs = dirs;
    }

    @Override
    public final void run() {
        String backupType = "IMAGE";
        ArrayList list = new ArrayList(this.dirs);
        BackupSettingStore store = this.store;
        store.setBackupDirs(backupType, list);
        BackupRecordRepository repo = BackupRecordRepository.SingletonHolder.getInstance();
        repo.saveBackupInfoAsync(store);
        BackupController.startBackup(true);
        BackupSettingHelper.saveAndSync(store);
    }
}
