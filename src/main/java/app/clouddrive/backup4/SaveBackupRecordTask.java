/*
 * Stores one backup record (key, id, device model and settings JSON) through
 * BackupSettingHelper.updateBackupData, then calls onSuccess on the callback if there is one.
 * onSuccess runs only after the update returns; if the update throws, onSuccess is skipped.
 */
package app.clouddrive.backup4;

import org.json.JSONArray;

public final class SaveBackupRecordTask implements Runnable {

    public final String backupKey;
    public final String backupId;
    public final String deviceModel;
    public final JSONArray backupContent;
    public final BackupSettingHelper.BackupCallback callback;

    public SaveBackupRecordTask(String backupKey, String backupId, String deviceModel, JSONArray backupContent, BackupSettingHelper.BackupCallback callback) {
        this.backupKey = backupKey;
        this.backupId = backupId;
        this.deviceModel = deviceModel;
        this.backupContent = backupContent;
        this.callback = callback;
    }

    @Override
    public final void run() {
        BackupSettingHelper.updateBackupData(backupKey, backupId, deviceModel, backupContent);
        BackupSettingHelper.BackupCallback callback = this.callback;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
