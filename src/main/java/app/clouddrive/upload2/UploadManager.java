/*
 * Uploads files to a fixed cloud-drive directory in save-as mode and reports progress and outcome
 * to a single listener. uploadFiles stores the caller's listener and checks connectivity. It then
 * passes the files to Uploader with an inner callback that turns upload events into onUploadStatus
 * calls: state 0 for success, 1 for failure, cancel or no network, and 2 for progress.
 */
package app.clouddrive.upload2;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;
import com.alrivik.feature.clouddrive.upload.Uploader;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import java.io.File;
import java.util.ArrayList;

import app.clouddrive.backup.UploadRecordListener;

public class UploadManager {

    /**
     * Holds one listener at a time: each uploadFiles call replaces it, so overlapping calls report
     * to the latest caller.
     */
    private UploadStatusListener listener;
    /**
     * One-element array used as a mutable flag, so success is reported at most once per
     * uploadFiles call; it is reset there.
     */
    private final boolean[] completedFlag = {false};
    private final UploadRecordListener uploadCallback = new UploadRecordListener() {
        @Override
        public void onSuccess(FileUploadRecord record) {
            if (UploadManager.this.listener != null) {
                boolean[] flags = UploadManager.this.completedFlag;
                if (!flags[0]) {
                    flags[0] = true;
                    UploadManager.this.listener.onUploadStatus(0, "success", record, 0);
                }
            }
            // Each terminal event (success, error, retry error, cancel) unregisters this callback
            // from Uploader after reporting.
            Uploader.getInstance().removeListener(uploadCallback);
        }

        @Override
        public void onUploadError(FileUploadRecord record, int errorCode, String errorMsg) {
            UploadManager.this.notifyListener("upload fail", record, errorCode);
            Uploader.getInstance().removeListener(uploadCallback);
        }

        @Override
        public void onRetryError(FileUploadRecord record, int errorCode, String errorMsg) {
            UploadManager.this.notifyListener("upload fail", record, errorCode);
            Uploader.getInstance().removeListener(uploadCallback);
        }

        @Override
        public void onCancel(FileUploadRecord record) {
            UploadManager.this.notifyListener("upload cancel", record, 0);
            Uploader.getInstance().removeListener(uploadCallback);
        }

        @Override
        public void onStart(FileUploadRecord record) {
        }

        @Override
        public void onProgress(FileUploadRecord record, long current, long total) {
            if (UploadManager.this.listener != null) {
                // Each progress event reports state 2 with message "start"; the current and total
                // byte counts are not passed on.
                UploadManager.this.listener.onUploadStatus(2, "start", record, 0);
            }
        }

        @Override
        public void onStatusChanged(int status) {
        }
    };

    private static class ManagerHolder {
        static UploadManager instance = new UploadManager(null);
    }

    UploadManager(UploadManagerMarker marker) {
    }

    public static UploadManager getInstance() {
        return ManagerHolder.instance;
    }

    public void uploadFiles( String[] filePath, final UploadStatusListener callback) {
        // A null or empty array returns without calling the listener at all; null entries inside
        // the array are skipped.
        if (filePath != null) {
            if (filePath.length > 0) {
                ArrayList<File> files = new ArrayList<>();
                for (String path : filePath) {
                    if (path != null) {
                        files.add(new File(path));
                    }
                }
                this.listener = callback;
                this.completedFlag[0] = false;
                int networkType = Network.networkType;
                // When offline, the listener gets state 1 with code -10001, and nothing is handed
                // to Uploader.
                if (!NetworkUtil.isNetworkConnected()) {
                    UploadStatusListener uploadStatusListener = this.listener;
                    if (uploadStatusListener != null) {
                        uploadStatusListener.onUploadStatus(1, "without network", null, -10001);
                        return;
                    }
                    return;
                }
                // Files go to a fixed directory under the save-as upload mode key, and
                // uploadCallback receives their events.
                Uploader.getInstance().uploadFiles(files, "/网页另存", this.uploadCallback, CloudDriveUploadModeConst.UPLOAD_MODE_WEBVIEW_SAVE_AS.getKey());
            }
        }
    }

    private void notifyListener(String msg, FileUploadRecord record, int errorCode) {
        UploadStatusListener uploadStatusListener = this.listener;
        if (uploadStatusListener != null) {
            uploadStatusListener.onUploadStatus(1, msg, record, errorCode);
        }
    }
}
