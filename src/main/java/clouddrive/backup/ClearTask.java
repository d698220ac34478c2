/*
 * Service-ready callback queued by BackupSessionManager.clearTask. Once the upload service is
 * available, it calls resumeUpload for the stored session id; a RemoteException is only logged.
 */
package clouddrive.backup;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class ClearTask implements UploadServiceManager.ServiceReadyCallback {
    public final String sessionId;

    public ClearTask(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final void onServiceReady(IFileUploadManager uploadManager) {
        String __sessionId = this.sessionId;
        try {
            uploadManager.resumeUpload(__sessionId);
        } catch (RemoteException e) {
            ULog.e("CLOUD_DRIVE_BACKUP", "[clearTask] error: " + e.getMessage());
        }

    }
}
