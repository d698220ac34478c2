/*
 * Once the upload service is connected, resumes uploading for the current USB session id. It does
 * nothing when no account token yields an id.
 */
package app.files.query;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class SessionClearTask implements UploadServiceManager.ServiceReadyCallback {
    @Override // com.alrivik.feature.clouddrive.upload.UploadServiceManager.ServiceReadyCallback
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        String sessionId = UsbSessionUtil.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        // Any failure from the service call is swallowed.
        try {
            iFileUploadManager.resumeUpload(sessionId);
        } catch (Exception unused) {
        }
    }
}
