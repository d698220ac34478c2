/*
 * Runnable that asks the download manager to remove the download group registered under the given
 * key. A RemoteException is dropped, so a failed removal goes unreported.
 */
package com.alrivik.feature.clouddrive.download.single;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadManager2;

class SingleDownloadSession$2 implements Runnable {
    final FileDownloadManager2 manager;
    final String sessionKey;

    SingleDownloadSession$2(SingleDownloadSession singleDownloadSession, FileDownloadManager2 fileDownloadManager2, String str) {
        this.manager = fileDownloadManager2;
        this.sessionKey = str;
    }

    @Override
    public void run() {
        try {
            this.manager.removeGroup(this.sessionKey);
        } catch (RemoteException ex) {
        }
    }
}
