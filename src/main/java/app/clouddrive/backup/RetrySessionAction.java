/*
 * When the upload service is ready, calls cancelTask on the stored session id. Only
 * RemoteException is caught, so other exceptions reach the caller of onServiceReady.
 */
package app.clouddrive.backup;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class RetrySessionAction implements UploadServiceManager.ServiceReadyCallback {
    public final String sessionId;

    public RetrySessionAction(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        String id = this.sessionId;
        try {
            iFileUploadManager.cancelTask(id);
        } catch (RemoteException unused) {
        }
    }
}
