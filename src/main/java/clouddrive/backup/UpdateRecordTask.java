/*
 * Service-ready callback queued by BackupSessionManager.updateUploadRecord. Once the upload
 * service is ready, it saves one FileUploadRecord into the stored session through saveRecord. The
 * record reference is kept as given, so its state when the callback runs is what gets saved; a
 * RemoteException is only logged.
 */
package clouddrive.backup;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class UpdateRecordTask implements UploadServiceManager.ServiceReadyCallback {
    public final String         sessionId;
    public final FileUploadRecord record;

    public UpdateRecordTask(String sessionId, FileUploadRecord record) {
        this.sessionId = sessionId;
        this.record    = record;
    }

    @Override
    public final void onServiceReady(IFileUploadManager uploadManager) {
        String           __sessionId = this.sessionId;
        FileUploadRecord __record    = this.record;
        try {
            uploadManager.saveRecord(__sessionId, __record);
        } catch (RemoteException e) {
            ULog.e("CLOUD_DRIVE_BACKUP", "[updateUploadRecord] error: " + e.getMessage());
        }
    }
}
