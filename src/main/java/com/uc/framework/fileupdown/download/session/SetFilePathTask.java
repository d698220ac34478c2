/*
 * Runnable that hands a record and a path string to the wrapper's SessionCallback setFilePath. Any
 * RemoteException is dropped.
 */
package com.uc.framework.fileupdown.download.session;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

class SetFilePathTask implements Runnable {

    final SessionCallbackWrapper wrapper;
    final FileDownloadRecord record;
    final String path;

    /**
     * SessionCallbackWrapper.notifyFolderDownload builds this task with its session id as the
     * path.
     */
    SetFilePathTask(SessionCallbackWrapper wrapper, FileDownloadRecord record, String path) {
        this.wrapper = wrapper;
        this.record = record;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            wrapper.service.setFilePath(record, path);
        } catch (RemoteException e) {
            // drop exception
        }
    }

}
