package app.clouddrive.upload4;

import android.os.RemoteException;
import android.util.Log;

import com.uc.framework.fileupdown.upload.IFileUploadManager;

/**
 * Starts the TelleNor upload session for the given account name with a fresh listener once the
 * service is bound.
 */
class UploadStartTask implements UploadServiceConnector.UploadServiceCallback {
    final String name;

    UploadStartTask(String name) {
        this.name = name;
    }

    @Override
    public void onServiceReady(IFileUploadManager service) {
        try {
            // Remote failures are logged; a failed start is not retried here.
            service.startUpload("TelleNor", name, -1, new TelleNorUploadListener());
        } catch (RemoteException e) {
            Log.w("UploadStartTask", "startUpload failed", e);
        }
    }
}
