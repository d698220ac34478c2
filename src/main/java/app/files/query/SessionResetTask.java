/*
 * Once the upload service is connected, clears the paused flag of the USB session whose id is
 * derived from the current account token.
 */
package app.files.query;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class SessionResetTask implements UploadServiceManager.ServiceReadyCallback {
    public final UsbUploadSession session;

    public SessionResetTask(UsbUploadSession session) {
        this.session = session;
    }

    @Override // com.alrivik.feature.clouddrive.upload.UploadServiceManager.ServiceReadyCallback
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        // Any exception from the call is swallowed and nothing is retried.
        try {
            iFileUploadManager.setPaused(UsbSessionUtil.getSessionId(), false);
        } catch (Exception unused) {
        }
    }
}
