/*
 * Worker queued by ResumeSessionCallback. It calls cancelTask on the session at the "app" path,
 * and any exception is swallowed, so a failure leaves the session state unchanged.
 */
package com.alrivik.feature.clouddrive.download.application;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.CloudDriveDownloadManager;

class CDAppDownloadSession$2 implements Runnable {
    final CDAppDownloadSession session;
    final FileDownloadManager2 manager;

    CDAppDownloadSession$2(CDAppDownloadSession cDAppDownloadSession, FileDownloadManager2 fileDownloadManager2) {
        this.session = cDAppDownloadSession;
        this.manager = fileDownloadManager2;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            FileDownloadManager2 manager = this.manager;
            manager.cancelTask(CloudDriveDownloadManager.getInstance().getPathByType("app"));
        } catch (Exception e) {
        }
    }
}
