package app.clouddrive.backup4;

import app.backupconfig.BackupSettingStore;

import com.alrivik.feature.clouddrive.backup.CDBackupDataSource;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashSet;

public final class ImageDirsSyncTask implements Runnable {
    public final BackupSettingStore store;

    public ImageDirsSyncTask(BackupSettingStore store) {
        this.store = store;
    }

    @Override
    public final void run() {
        BackupSettingStore store = this.store;
        HashSet set = new HashSet(store.getBackupDirs("IMAGE"));
        boolean modified = false;
        ArrayList<String> dirs = CDBackupDataSource.listParentFolders();
        for (String it : dirs) {
            if (!set.contains(it)) {
                set.add(it);
                modified = true;
            }
        }
        if (modified) {
            ThreadManager.post(2, new app.clouddrive.backup4.SaveImageDirsTask(store, set));
        }
    }
}
