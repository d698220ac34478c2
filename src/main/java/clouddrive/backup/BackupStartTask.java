/*
 * Picks the source directories an album-mode change should cover for a backup type, then posts a
 * JsSetAlbumDirModeTask with those directories, the settings and the callback to ThreadManager
 * under id 2. Type 0 uses the default IMAGE directories. Type 1 uses the parent folders plus two
 * virtual album markers. Any other type turns album mode off and passes no list.
 */
package clouddrive.backup;

import com.alrivik.feature.clouddrive.backup.CDBackupDataSource;
import com.ucweb.common.util.thread.ThreadManager;

import app.backup2.BackupSettings2;
import app.clouddrive.backup4.BackupSettingHelper;
import app.jssdk.ResultCallback;

import java.util.List;

public final class BackupStartTask implements Runnable {
    public final int backupType;
    public final BackupSettings2 config;
    public final ResultCallback callback;

    public BackupStartTask(int backupType, BackupSettings2 config, ResultCallback callback) {
        this.backupType = backupType;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void run() {
        int type = backupType;
        BackupSettings2 config = this.config;
        ResultCallback resultCallback = this.callback;
        // Stays null for types other than 0 and 1, so the posted task then gets album false and a
        // null directory list.
        List<String> toList = null;
        boolean album = true;
        if (type == 0) {
            toList = BackupSettingHelper.getDefaultDirs("IMAGE", false);
        } else if (type == 1) {
            toList = CDBackupDataSource.listParentFolders();
            // This relies on listParentFolders returning a modifiable list, because add on a
            // fixed-size list throws UnsupportedOperationException.
            toList.add("V_ALBUM_WEIXIN");
            toList.add("V_ALBUM_QQ");
        } else {
            album = false;
        }
        ThreadManager.post(2, new JsSetAlbumDirModeTask(album, config, toList, type, resultCallback));
    }
}
