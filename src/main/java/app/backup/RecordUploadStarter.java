/*
 * After a backup record completes, this callback runs once the upload service is connected and
 * calls setTaskName with the session id held by CloudApkBackupManager and that record's id; any
 * exception is only printed.
 */
package app.backup;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class RecordUploadStarter implements UploadServiceManager.ServiceReadyCallback {
    public final String recordId;

    public RecordUploadStarter(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public final void onServiceReady(IFileUploadManager fileUploadManager) {
        String recordId2 = this.recordId;
        try {
            fileUploadManager.setTaskName(CloudApkBackupManager.getInstance().getSessionId(), recordId2);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
