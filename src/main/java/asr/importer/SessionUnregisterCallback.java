/*
 * When the upload service is ready, pauses uploads for the session id captured at construction
 * rather than the current key. A session ended before an account change therefore still targets
 * its own id, and remote failures are only logged.
 */
package asr.importer;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class SessionUnregisterCallback implements UploadServiceManager.ServiceReadyCallback {
    public final String sessionId;

    public SessionUnregisterCallback(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final void onServiceReady(IFileUploadManager uploader) {
        String sid = this.sessionId;
        try {
            uploader.pauseUpload(sid);
        } catch (RemoteException e) {
            ULog.i("ASR.CloudUpload", "pauseUpload failed: " + e);
        }
    }
}
