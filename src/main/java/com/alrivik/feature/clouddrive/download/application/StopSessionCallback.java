/*
 * Callback for stopping a session. It carries the session name captured when the stop was
 * requested, and once the service is ready it queues CDAppDownloadSession$4 on a ThreadManager
 * worker to remove that group.
 */
package com.alrivik.feature.clouddrive.download.application;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

public final class StopSessionCallback implements DownloadServiceConnector.ServiceReadyCallback {
    public final CDAppDownloadSession session;
    public final String sessionName;

    public StopSessionCallback(CDAppDownloadSession cDAppDownloadSession, String str) {
        this.session = cDAppDownloadSession;
        this.sessionName = str;
    }

    @Override // com.alrivik.feature.clouddrive.download.DownloadServiceConnector.ServiceReadyCallback
    public final void onReady(FileDownloadManager2 fileDownloadManager2) {
        ThreadManager.execute(new CDAppDownloadSession$4(this.session, fileDownloadManager2, this.sessionName));
    }
}
