/*
 * Runnable that subscribes the session to the download manager once the service is ready. It
 * rechecks login and the started flag on the worker thread, subscribes a fresh
 * SingleDownloadCallback under the per-account key, then records the key and marks the session
 * started.
 */
package com.alrivik.feature.clouddrive.download.single;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

class SingleDownloadSession$1 implements Runnable {
    final SingleDownloadSession session;
    final FileDownloadManager2 manager;

    SingleDownloadSession$1(SingleDownloadSession singleDownloadSession, FileDownloadManager2 fileDownloadManager2) {
        this.session = singleDownloadSession;
        this.manager = fileDownloadManager2;
    }

    @Override
    public void run() {
        SingleDownloadSession session = this.session;
        try {
            // With no account token, or if the session is already started, nothing happens and the
            // session keeps its current state.
            if (!TextUtils.isEmpty(CloudDriveHelper.getAccountToken()) && !SingleDownloadSession.isStarted(session)) {
                String sessionKey = SingleDownloadManager.getInstance().getSessionKey();
                this.manager.subscribe("CLOUD_DRIVE", sessionKey, new SingleDownloadCallback());
                // The key and flag are set only after subscribe returns. A RemoteException leaves
                // the session unstarted with no key, so a later stop() makes no remote call.
                SingleDownloadSession.setSessionKey(session, sessionKey);
                SingleDownloadSession.setStarted(session, true);
            }
        } catch (RemoteException ex) {
        }
    }
}
