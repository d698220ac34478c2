/*
 * Once the download service is bound, posts CloudDriveDownloader.pauseAllActive with the stored
 * downloader, the binder and the record id to ThreadManager rather than running it inside onReady.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.ucweb.common.util.thread.ThreadManager;

public final class ResumeTaskCallback implements
    DownloadServiceConnector.ServiceReadyCallback {
    public final CloudDriveDownloader manager;
    public final String recordId;

    public ResumeTaskCallback(CloudDriveDownloader manager, String recordId) {
        this.manager = manager;
        this.recordId = recordId;
    }

    @Override // com.alrivik.feature.clouddrive.download.DownloadServiceConnector$ServiceReadyCallback
    public final void onReady(FileDownloadManager2 fileDownloadManager2) {
        // The fields are copied to locals that the lambda captures together with the binder passed
        // in.
        CloudDriveDownloader cloudDriveDownloader = this.manager;
        String str = this.recordId;
        ThreadManager.post(() -> CloudDriveDownloader.pauseAllActive(cloudDriveDownloader, fileDownloadManager2, str));
    }
}
