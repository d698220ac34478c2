/*
 * Links the download service connection to session stop. When the manager is ready, a pool-thread
 * runnable removes the download group under the given key. The key is captured at construction
 * because stop() clears the session's own key before this callback can run.
 */
package com.alrivik.feature.clouddrive.download.single;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

public final class SessionStopListener implements DownloadServiceConnector.ServiceReadyCallback {
    public final SingleDownloadSession session;
    public final String sessionKey;

    public SessionStopListener(SingleDownloadSession session, String sessionKey) {
        this.session = session;
        this.sessionKey = sessionKey;
    }

    @Override
    public final void onReady(FileDownloadManager2 manager) {
        SingleDownloadSession session = this.session;
        ThreadManager.execute(new SingleDownloadSession$2(session, manager, this.sessionKey));
    }
}
