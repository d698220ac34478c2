/*
 * Applies an album directory choice from a JS call. When enabled, it sets the IMAGE backup
 * directories to the given paths and marks all directories selected only if the mode value is 1.
 * The callback always gets an OK result of true, even when nothing was enabled. Saving the
 * settings and propagating them through BackupController.onBackupSettingChanged happen only when
 * enabled, and only after the callback has been answered.
 */
package clouddrive.backup;

import app.backup2.BackupSettings2;
import app.clouddrive.backup4.BackupRecordRepository;
import app.jssdk.ResultCallback;

import com.uc.base.jssdk.JSApiResult;

import java.util.List;

import org.json.JSONObject;

public final class JsSetAlbumDirModeTask implements Runnable {
    public final boolean albumDirEnabled;
    public final BackupSettings2 backupSettings;
    public final List albumPaths;
    public final int albumDirModeValue;
    public final ResultCallback callback;

    public JsSetAlbumDirModeTask(boolean albumDirEnabled, BackupSettings2 backupSettings, List albumPaths, int albumDirModeValue, ResultCallback callback) {
        this.albumDirEnabled = albumDirEnabled;
        this.backupSettings = backupSettings;
        this.albumPaths = albumPaths;
        this.albumDirModeValue = albumDirModeValue;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean albumDirEnabled = this.albumDirEnabled;
        BackupSettings2 backupSettings = this.backupSettings;
        if (albumDirEnabled) {
            backupSettings.setBackupDirs("IMAGE", this.albumPaths);
            backupSettings.setDirsAllSelectedForType("IMAGE", this.albumDirModeValue == 1);
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("result", true);
        } catch (Exception unused) {
        }
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObj);
        this.callback.onResult(result);
        if (albumDirEnabled) {
            BackupRecordRepository.getInstance().saveBackupInfoAsync(backupSettings);
            BackupController.onBackupSettingChanged(backupSettings, "JSSetAlbumDirMode");
        }
    }
}
