/*
 * Adds the parent folders listed by the backup data source to the stored IMAGE backup directories.
 * A SaveImageDirsTask with the merged set is posted only when at least one folder was new, so an
 * unchanged set causes no save or backup start.
 */
package app.clouddrive.backup4;

import app.backup2.BackupSettings2;

import com.alrivik.feature.clouddrive.backup.CDBackupDataSource;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ImageDirsSyncTask implements Runnable {
    public final BackupSettings2 store;

    public ImageDirsSyncTask(BackupSettings2 store) {
        this.store = store;
    }

    @Override
    public final void run() {
        BackupSettings2 store = this.store;
        // A HashSet copy gives quick membership checks and drops duplicate entries from the stored
        // list.
        HashSet set = new HashSet(store.getBackupDirs("IMAGE"));
        boolean modified = false;
        List<String> dirs = CDBackupDataSource.listParentFolders();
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
