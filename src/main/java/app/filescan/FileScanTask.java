/*
 * Removes database rows for indexed files that are gone, or that can no longer be read after
 * storage permission was reduced. It first reduces the current storage permission to a level, then
 * reads the level saved by the last run. Next it pages through the file table 2000 rows at a time,
 * gathering stale ids, and deletes them in one batch. Finally it releases the store, saves the new
 * level and reports the deleted count to the callback.
 */
package app.filescan;

import android.content.SharedPreferences;
import android.os.SystemClock;

import app.filedb.DatabaseManager;
import app.filedb.FileDatabase;
import app.filedb.FileQueries;
import app.filedb.FileStore;

import app.prefs5.PrefsHelper;

import com.alrivik.services.permission.PermissionsUtil;

import placeholder.SafUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public final class FileScanTask implements Runnable {
    /**
     * The callback may be null, in which case the count is not reported.
     */
    public final FileQueries.ResultCallback callback;

    public FileScanTask(FileQueries.ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        SystemClock.elapsedRealtime();
        FileStore fileStore = DatabaseManager.getInstance().acquire();
        ArrayList<String> staleIds = new ArrayList<>();
        // 10 means full access, 1 means scoped storage with only ordinary storage permission, and
        // 0 means no storage permission.
        int permissionLevel;
        if (SafUtils.isScopedStorage()) {
            if (!PermissionsUtil.isManageAllFileGranted()) {
                permissionLevel = PermissionsUtil.isStorageGranted() ? 1 : 0;
            } else {
                permissionLevel = 10;
            }
        } else {
            if (PermissionsUtil.isStorageGranted()) {
                permissionLevel = 10;
            } else {
                permissionLevel = 0;
            }
        }
        // The default of -1 applies on a first run or after a failed read. Since every level is at
        // least 0, nothing is then treated as reduced.
        int lastPermissionLevel = -1;
        try {
            SharedPreferences prefs = PrefsHelper.getPrefs("E02CF3B592CB446D8A4CD660B48358B3");
            if (prefs != null) {
                lastPermissionLevel = prefs.getInt("file_scan_last_permission", -1);
            }
        } catch (Throwable th) {
            th.getMessage();
        }
        // readability is re-checked only when the permission level dropped since the last scan
        boolean permissionReduced = permissionLevel < lastPermissionLevel;
        String[] columns = {"FILE_ID", "FILE_PATH"};
        int offset = 0;
        while (true) {
            SystemClock.elapsedRealtime();
            // The limit clause "offset,2000" fetches one page of ids and paths, starting at that
            // offset.
            ArrayList<Map<String, Object>> rows = (ArrayList) ((FileDatabase) fileStore).queryRaw(columns, null, null, null, null, offset + ",2000");
            SystemClock.elapsedRealtime();
            for (Map<String, Object> map : rows) {
                File file = new File(String.valueOf(map.get("FILE_PATH")));
                // A path that is missing or is not a regular file is always stale, whatever the
                // permission change.
                if (file.isFile()) {
                    if (permissionReduced && !file.canRead()) {
                        staleIds.add(String.valueOf(map.get("FILE_ID")));
                    }
                } else {
                    staleIds.add(String.valueOf(map.get("FILE_ID")));
                }
            }
            // A short page is the last one. With 4500 rows, pages start at 0, 2000 and 4000, and
            // the 500-row page ends the loop. With exactly 4000 rows, a third query returns 0 rows
            // and ends it.
            if (rows.size() < 2000) {
                int deletedCount = 0;
                if (!staleIds.isEmpty()) {
                    // Deleting only after the full scan keeps the row offsets stable while paging.
                    // Deleting mid-scan would shift rows past the offset and skip them.
                    deletedCount = ((FileDatabase) fileStore).deleteByIds(staleIds);
                }
                // This pairs with the acquire at the start of run.
                DatabaseManager.getInstance().release();
                try {
                    SharedPreferences prefs = PrefsHelper.getPrefs("E02CF3B592CB446D8A4CD660B48358B3");
                    if (prefs != null) {
                        SharedPreferences.Editor editor = prefs.edit();
                        if (editor != null) {
                            // Saving the current level makes the next run compare against this
                            // run.
                            editor.putInt("file_scan_last_permission", permissionLevel);
                            PrefsHelper.commitEditor(editor);
                        }
                    }
                } catch (Throwable th2) {
                    th2.getMessage();
                }
                FileQueries.ResultCallback resultCallback = this.callback;
                if (resultCallback != null) {
                    resultCallback.onResult(deletedCount);
                    return;
                }
                return;
            }
            offset += 2000;
        }
    }
}
