/*
 * Worker queued by StopSessionCallback. It removes the download group named by the string it was
 * given, so the name known when stop ran is used rather than looked up again.
 */
package com.alrivik.feature.clouddrive.download.application;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadManager2;

class CDAppDownloadSession$4 implements Runnable {
    final FileDownloadManager2 manager;
    final String sessionName;

    CDAppDownloadSession$4(CDAppDownloadSession cDAppDownloadSession, FileDownloadManager2 fileDownloadManager2, String str) {
        this.manager = fileDownloadManager2;
        this.sessionName = str;
    }

    @Override
    public void run() {
        try {
            this.manager.removeGroup(this.sessionName);
        } catch (RemoteException e) {
        }
    }
}
