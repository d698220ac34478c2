package app.clouddrive.backup;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

/**
 * Passes the account token and session id to setTaskName; any exception is swallowed silently.
 */
public final class ReplaceUploadAction implements UploadServiceManager.ServiceReadyCallback {
    public final String sessionId;

    public ReplaceUploadAction(String str) {
        this.sessionId = str;
    }

    @Override
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        String str = this.sessionId;
        try {
            iFileUploadManager.setTaskName(CloudDriveHelper.getAccountToken(), str);
        } catch (Exception unused) {
        }
    }
}
