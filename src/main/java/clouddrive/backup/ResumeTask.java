/*
 * Service-ready callback queued by BackupSessionManager.resumeUploadTask. When the upload service
 * is available, it passes the stored wifiOnly flag to setAutoResume for the stored session id. A
 * RemoteException is only logged, so the caller never learns that the call failed.
 */
package clouddrive.backup;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class ResumeTask implements UploadServiceManager.ServiceReadyCallback {
    public final String         sessionId;
    public final boolean wifiOnly;

    public ResumeTask(String sessionId, boolean wifiOnly) {
        this.sessionId = sessionId;
        this.wifiOnly  = wifiOnly;
    }

    @Override
    public final void onServiceReady(IFileUploadManager uploadManager) {
        String __sessionId = this.sessionId;
        boolean      __wifiOnly  = this.wifiOnly;
        try {
            uploadManager.setAutoResume(__sessionId, __wifiOnly);
        } catch (RemoteException e) {
            ULog.e("CLOUD_DRIVE_BACKUP", "[resumeUploadTask] error: " + e.getMessage());
        }
    }
}
