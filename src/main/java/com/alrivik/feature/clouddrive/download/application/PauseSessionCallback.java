/*
 * Callback for a pause request. When the download service is ready, it queues
 * CDAppDownloadSession$3 on a ThreadManager worker, which turns on retain-on-failure for the "app"
 * session.
 */
package com.alrivik.feature.clouddrive.download.application;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

public final class PauseSessionCallback implements DownloadServiceConnector.ServiceReadyCallback {
    public final CDAppDownloadSession session;

    public PauseSessionCallback(CDAppDownloadSession cDAppDownloadSession) {
        this.session = cDAppDownloadSession;
    }

    @Override // com.alrivik.feature.clouddrive.download.DownloadServiceConnector.ServiceReadyCallback
    public final void onReady(FileDownloadManager2 fileDownloadManager2) {
        ThreadManager.execute(new CDAppDownloadSession$3(this.session, fileDownloadManager2));
    }
}
