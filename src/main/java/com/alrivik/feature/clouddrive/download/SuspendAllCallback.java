/*
 * Service-ready callback that calls CloudDriveDownloader.suspendAllForUser for the stored account.
 * The work is handed to ThreadManager.execute rather than run on the callback thread.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.ucweb.common.util.thread.ThreadManager;

public final class SuspendAllCallback implements DownloadServiceConnector.ServiceReadyCallback {
    public final CloudDriveDownloader downloader;
    public final String accountId;
    public SuspendAllCallback(CloudDriveDownloader downloader, String accountId) {
        this.downloader = downloader;
        this.accountId = accountId;
    }

    @Override
    public final void onReady(FileDownloadManager2 downloader) {
        CloudDriveDownloader clazz = this.downloader;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                CloudDriveDownloader.suspendAllForUser(clazz, downloader, accountId);
            }
        });
    }
}
