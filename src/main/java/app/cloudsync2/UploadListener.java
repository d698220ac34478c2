package app.cloudsync2;

import android.os.RemoteException;
import android.util.Log;

import com.uc.framework.fileupdown.upload.IFileUploadManager;

/**
 * Registered with the dispatcher only when a non-empty sync tag is configured, and the key is
 * fixed at construction.
 */
class UploadListener implements UploadServiceConnector.ServiceListener {
    final String syncKey;

    UploadListener(String key) {
        syncKey = key;
    }

    @Override
    public void onServiceReady(IFileUploadManager manager) {
        try {
            // A RemoteException from the manager is logged, and a failed start leaves no upload
            // and no retry.
            manager.startUpload("NewCloudSync", syncKey, -1, new CloudSyncUploadListener());
        } catch (RemoteException e) {
            Log.w("UploadListener", "startUpload failed for NewCloudSync", e);
        }
    }
}
