/*
 * Links the download service connection to session start. When the connector reports the manager
 * ready, this listener passes the session and manager to a pool-thread runnable that subscribes
 * the session.
 */
package com.alrivik.feature.clouddrive.download.single;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

public final class SessionStartListener implements DownloadServiceConnector.ServiceReadyCallback {
    public final SingleDownloadSession session;

    public SessionStartListener(SingleDownloadSession session) {
        this.session = session;
    }

    @Override
    public final void onReady(FileDownloadManager2 manager) {
        SingleDownloadSession session = this.session;
        // SingleDownloadSession$1 makes a remote subscribe call and checks login, so that work
        // runs on a pool thread rather than on the connector's callback.
        ThreadManager.execute(new SingleDownloadSession$1(session, manager));
    }
}
