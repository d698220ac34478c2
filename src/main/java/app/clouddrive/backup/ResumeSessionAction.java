/*
 * When the upload service is ready, calls cancelTask on the stored session id; any exception is
 * swallowed.
 */
package app.clouddrive.backup;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class ResumeSessionAction implements UploadServiceManager.ServiceReadyCallback {
    public final String sessionId;

    public ResumeSessionAction(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        String id = this.sessionId;
        try {
            iFileUploadManager.cancelTask(id);
        } catch (Exception unused) {
        }
    }
}
