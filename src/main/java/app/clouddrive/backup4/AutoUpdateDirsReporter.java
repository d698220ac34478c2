/*
 * Runnable that sends one "auto_update_dirs" statistic for a single backup type. All values are
 * captured when the object is built and are read only when run() executes. The report holds the
 * size of each directory list, the two core counts, and, when the settings store has an item for
 * that type, whether all directories are selected.
 */
package app.clouddrive.backup4;

import app.backup2.BackupSettingItem;
import app.backup2.BackupSettings2;

import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;
import java.util.List;

public final class AutoUpdateDirsReporter implements Runnable {
    public final String backupType;
    public final List dirs;
    public final List selectedDirs;
    public final int dirsCoreCount;
    public final int selectedDirsCoreCount;
    public final BackupSettings2 store;

    public AutoUpdateDirsReporter(String backupType, List dirs, List selectedDirs, int dirsCoreCount, int selectedDirsCoreCount, BackupSettings2 store) {
        this.backupType = backupType;
        this.dirs = dirs;
        this.selectedDirs = selectedDirs;
        this.dirsCoreCount = dirsCoreCount;
        this.selectedDirsCoreCount = selectedDirsCoreCount;
        this.store = store;
    }

    @Override
    public final void run() {
        HashMap<String, String> params = new HashMap<>();
        String backupType = this.backupType;
        params.put("backup_type", backupType);
        // Both lists must be non-null, because size() is called on each of them. Counts are sent
        // as decimal strings, so a list of 3 directories becomes "3".
        params.put("dirs_count", String.valueOf(this.dirs.size()));
        params.put("selected_dirs_count", String.valueOf(this.selectedDirs.size()));
        params.put("dirs_core_count", String.valueOf(this.dirsCoreCount));
        params.put("selected_dirs_core_count", String.valueOf(this.selectedDirsCoreCount));
        // "dirs_all_selected" is added only when getSetting returns an item. Otherwise the report
        // is sent without that key.
        BackupSettingItem setting = this.store.getSetting(backupType);
        if (setting != null) {
            params.put("dirs_all_selected", setting.getDirsAllSelected());
        }
        CloudDriveStats.reportStat("auto_update_dirs", null, params);
    }
}
