/*
 * Worker that starts the app download session once the download service is ready. If an account
 * token exists and the session is not yet started, it subscribes a new CDAppDownloadCallback under
 * the "app" path. It then cancels the task when the network state is 1, 2 or 3, and otherwise
 * turns on retain-on-failure.
 */
package com.alrivik.feature.clouddrive.download.application;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.CloudDriveDownloadManager;

class CDAppDownloadSession$1 implements Runnable {
    final CDAppDownloadSession session;
    final FileDownloadManager2 manager;

    CDAppDownloadSession$1(CDAppDownloadSession cDAppDownloadSession, FileDownloadManager2 fileDownloadManager2) {
        this.session = cDAppDownloadSession;
        this.manager = fileDownloadManager2;
    }

    @Override // java.lang.Runnable
    public void run() {
        FileDownloadManager2 manager = this.manager;
        CDAppDownloadSession session = this.session;
        try {
            // Checked again here because stop() or another start may have run since start() queued
            // this worker.
            if (!TextUtils.isEmpty(CloudDriveHelper.getAccountToken()) && !CDAppDownloadSession.isStarted(session)) {
                String sessionId = CloudDriveDownloadManager.getInstance().getPathByType("app");
                CDAppDownloadCallback callback = new CDAppDownloadCallback(sessionId);
                manager.subscribe("CLOUD_DRIVE", sessionId, callback);
                int state = CloudDriveDownloadManager.getInstance().getNetworkState();
                if (state == 1 || state == 2 || state == 3) {
                    manager.cancelTask(sessionId);
                } else {
                    manager.setRetainOnFailure(sessionId, true);
                }
                // The name is set before started. If stop() came in meanwhile, setSessionName
                // removes the new group instead of storing it, and setStarted ignores true.
                CDAppDownloadSession.setSessionName(session, sessionId);
                CDAppDownloadSession.setStarted(session, true);
            }
        } catch (RemoteException e) {
        }
    }
}
