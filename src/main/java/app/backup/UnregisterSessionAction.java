/*
 * Waits for the upload service to connect, then logs the session id given at construction and
 * pauses that session's uploads.
 */
package app.backup;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

/**
 * @brief 上传服务连接后注销指定会话
 */
public final class UnregisterSessionAction implements UploadServiceManager.ServiceReadyCallback {

    public final String sessionId;

    public UnregisterSessionAction(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final void onServiceReady(IFileUploadManager fileUploadManager) {
        String sessionId = this.sessionId;
        try {
            ULog.i("CLOUD_DRIVE_APP_Session", "[unregisterSession] sessionId: " + sessionId);
            // A RemoteException is caught and ignored, so the caller learns nothing if the pause
            // fails.
            fileUploadManager.pauseUpload(sessionId);
        } catch (RemoteException e) {
        }
    }
}
