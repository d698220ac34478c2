/*
 * When the upload service is ready, logs the session id and calls pauseUpload on it. Only
 * RemoteException is caught, and it is dropped silently.
 */
package app.clouddrive.backup;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class UnregisterSessionAction implements UploadServiceManager.ServiceReadyCallback {
    public final String sessionId;

    public UnregisterSessionAction(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        String id = this.sessionId;
        try {
            ULog.i("CLOUD_DRIVE_Uploader", "[unregisterSession] sessionId: " + id);
            iFileUploadManager.pauseUpload(id);
        } catch (RemoteException unused) {
        }
    }
}
