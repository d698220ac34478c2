package app.clouddrive.backup;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

/**
 * Calls setPaused with false for the session; any exception is swallowed.
 */
public final class CancelUploadAction implements UploadServiceManager.ServiceReadyCallback {
    public final String sessionId;

    public CancelUploadAction(String str) {
        this.sessionId = str;
    }

    @Override
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        String str = this.sessionId;
        try {
            iFileUploadManager.setPaused(str, false);
        } catch (Exception unused) {
        }
    }
}
