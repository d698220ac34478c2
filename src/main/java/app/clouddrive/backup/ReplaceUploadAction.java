/*
 * When the upload service is ready, calls setTaskName with the account token as the first argument
 * and the stored session id as the second; exceptions are swallowed.
 */
package app.clouddrive.backup;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class ReplaceUploadAction implements UploadServiceManager.ServiceReadyCallback {
    public final String sessionId;

    public ReplaceUploadAction(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        String id = this.sessionId;
        try {
            // The token is read when the service becomes ready, not when the action is built.
            iFileUploadManager.setTaskName(CloudDriveHelper.getAccountToken(), id);
        } catch (Exception unused) {
        }
    }
}
