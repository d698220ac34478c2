/*
 * Service-ready callback queued by BackupSessionManager.updateThreadCount. Once the upload service
 * is ready, it passes the stored count to setPriority for the stored session id. Nothing changes
 * locally, and a RemoteException is only logged.
 */
package clouddrive.backup;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class UpdateThreadCountTask implements UploadServiceManager.ServiceReadyCallback {
    public final String sessionId;

    public final int threadCount;

    public UpdateThreadCountTask(String sessionId, int threadCount) {
        this.sessionId   = sessionId;
        this.threadCount = threadCount;
    }

    @Override
    public final void onServiceReady(IFileUploadManager uploadManager) {
        String __sessionId   = this.sessionId;
        int    __threadCount = this.threadCount;
        try {
            uploadManager.setPriority(__sessionId, __threadCount);
        } catch (RemoteException e) {
            ULog.e("CLOUD_DRIVE_BACKUP", "[updateThreadCount] error: " + e.getMessage());
        }
    }
}
