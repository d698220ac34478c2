/*
 * Pauses uploads for a session id fixed at construction once the upload service is connected. The
 * id therefore stays the one captured when the session was closed, even if the account changes
 * later.
 */
package app.files.query;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class SessionReleaseTask implements UploadServiceManager.ServiceReadyCallback {
    public final String sessionId;

    public SessionReleaseTask(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override // com.alrivik.feature.clouddrive.upload.UploadServiceManager.ServiceReadyCallback
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        // A RemoteException from the pause is ignored.
        try {
            iFileUploadManager.pauseUpload(this.sessionId);
        } catch (RemoteException unused) {
        }
    }
}
