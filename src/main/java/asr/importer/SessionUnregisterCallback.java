package asr.importer;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

/**
 * Pauses uploads for the stored session id when run.
 */
public final class SessionUnregisterCallback implements UploadServiceManager.ServiceReadyCallback {
    public final String sessionId;

    public SessionUnregisterCallback(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final void onServiceReady(IFileUploadManager uploader) {
        String sid = this.sessionId;
        try {
            // A RemoteException from the upload service is ignored, so a failed pause goes
            // unreported.
            uploader.pauseUpload(sid);
        } catch (RemoteException ignored) {}
    }
}
