/*
 * Callback for a resume request. When the download service is ready, it queues
 * CDAppDownloadSession$2 on a ThreadManager worker, which calls cancelTask on the "app" session.
 */
package com.alrivik.feature.clouddrive.download.application;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

public final class ResumeSessionCallback implements DownloadServiceConnector.ServiceReadyCallback {
    public final CDAppDownloadSession session;

    public ResumeSessionCallback(CDAppDownloadSession cDAppDownloadSession) {
        this.session = cDAppDownloadSession;
    }

    @Override // com.alrivik.feature.clouddrive.download.DownloadServiceConnector.ServiceReadyCallback
    public final void onReady(FileDownloadManager2 fileDownloadManager2) {
        ThreadManager.execute(new CDAppDownloadSession$2(this.session, fileDownloadManager2));
    }
}
