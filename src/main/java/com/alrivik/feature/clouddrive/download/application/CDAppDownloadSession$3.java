/*
 * Worker queued by PauseSessionCallback. It turns on retain-on-failure for the session at the
 * "app" path, and any exception thrown while doing so is swallowed.
 */
package com.alrivik.feature.clouddrive.download.application;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.CloudDriveDownloadManager;

class CDAppDownloadSession$3 implements Runnable {
    final CDAppDownloadSession session;
    final FileDownloadManager2 manager;

    CDAppDownloadSession$3(CDAppDownloadSession cDAppDownloadSession, FileDownloadManager2 fileDownloadManager2) {
        this.session = cDAppDownloadSession;
        this.manager = fileDownloadManager2;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            FileDownloadManager2 manager = this.manager;
            manager.setRetainOnFailure(CloudDriveDownloadManager.getInstance().getPathByType("app"), true);
        } catch (Exception e) {
        }
    }
}
