/*
 * Once a BackupSettingHelper operation finishes, answers the JS result callback through
 * CloudBackupJsApi.replyBackupSettingFor. Success and failure lead to the same reply, so the
 * caller always gets the settings as they stand after the attempt.
 */
package clouddrive.backup;

import app.clouddrive.backup4.BackupSettingHelper;
import app.jssdk.ResultCallback;

class ResultRefreshCallback implements BackupSettingHelper.BackupCallback {
    final CloudBackupJsApi owner;
    final ResultCallback resultCallback;

    ResultRefreshCallback(CloudBackupJsApi owner, ResultCallback resultCallback) {
        this.owner = owner;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onFail() {
        CloudBackupJsApi.replyBackupSettingFor(this.owner, this.resultCallback);
    }

    @Override
    public void onSuccess() {
        CloudBackupJsApi.replyBackupSettingFor(this.owner, this.resultCallback);
    }
}
