/*
 * Callback from start(). When the download service is ready, it queues CDAppDownloadSession$1 on a
 * ThreadManager worker, which subscribes the callback and marks the session started.
 */
package com.alrivik.feature.clouddrive.download.application;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

public final class StartSessionCallback implements DownloadServiceConnector.ServiceReadyCallback {
    public final CDAppDownloadSession session;

    public StartSessionCallback(CDAppDownloadSession cDAppDownloadSession) {
        this.session = cDAppDownloadSession;
    }

    @Override // com.alrivik.feature.clouddrive.download.DownloadServiceConnector.ServiceReadyCallback
    public final void onReady(FileDownloadManager2 fileDownloadManager2) {
        ThreadManager.execute(new CDAppDownloadSession$1(this.session, fileDownloadManager2));
    }
}
