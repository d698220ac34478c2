/*
 * Finishes a JS backup switch request after a BackupSettingHelper operation. On success it passes
 * the backup id, type, item list and callback to CloudBackupJsApi.replyBackupSwitchFor. On failure
 * it answers the callback directly with CloudBackupJsApi's unknown-error result, so exactly one of
 * the two paths replies.
 */
package clouddrive.backup;

import app.clouddrive.backup4.BackupSettingHelper;
import app.jssdk.ResultCallback;

import java.util.List;

class ThirdPartyTaskCallback implements BackupSettingHelper.BackupCallback {
    final CloudBackupJsApi outer;
    final String backupId;
    final String backupType;
    final List itemList;
    final ResultCallback callback;

    ThirdPartyTaskCallback(CloudBackupJsApi outer, String backupId, String backupType, List itemList, ResultCallback callback) {
        this.outer = outer;
        this.backupId = backupId;
        this.backupType = backupType;
        this.itemList = itemList;
        this.callback = callback;
    }

    @Override
    public void onFail() {
        this.callback.onResult(CloudBackupJsApi.getUnknownErrorResult());
    }

    @Override
    public void onSuccess() {
        List itemList = this.itemList;
        ResultCallback callback = this.callback;
        CloudBackupJsApi.replyBackupSwitchFor(this.outer, this.backupId, this.backupType, itemList, callback);
    }
}
