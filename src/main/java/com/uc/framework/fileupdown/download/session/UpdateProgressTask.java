/*
 * Runnable that sends a record together with downloaded and total sizes to the wrapper's
 * SessionCallback updateProgress, dropping any RemoteException.
 */
package com.uc.framework.fileupdown.download.session;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

class UpdateProgressTask implements Runnable {

    final SessionCallbackWrapper wrapper;
    final FileDownloadRecord record;
    /**
     * downloaded and total are fixed at construction, so they can lag behind the record's current
     * sizes by the time run executes.
     */
    final long downloaded;
    final long total;

    UpdateProgressTask(SessionCallbackWrapper wrapper, FileDownloadRecord record, long downloaded, long total) {
        this.wrapper = wrapper;
        this.record = record;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public void run() {
        try {
            this.wrapper.service.updateProgress(record, downloaded, total);
        } catch (RemoteException e) {
            // drop exception
        }
    }

}
