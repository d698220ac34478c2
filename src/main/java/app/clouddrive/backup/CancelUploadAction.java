/*
 * Once the upload service is ready, calls setPaused on the stored session id with false. Any
 * exception from the call is swallowed, so the caller gets no failure signal.
 */
package app.clouddrive.backup;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class CancelUploadAction implements UploadServiceManager.ServiceReadyCallback {
    public final String sessionId;

    public CancelUploadAction(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        String id = this.sessionId;
        try {
            iFileUploadManager.setPaused(id, false);
        } catch (Exception unused) {
        }
    }
}
