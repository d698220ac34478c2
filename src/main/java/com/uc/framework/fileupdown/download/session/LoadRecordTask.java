/*
 * Runnable that calls the wrapper's SessionCallback loadRecord with a long value and a record. A
 * RemoteException is dropped without any signal to the caller.
 */
package com.uc.framework.fileupdown.download.session;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

class LoadRecordTask implements Runnable {
    final SessionCallbackWrapper wrapper;
    final FileDownloadRecord record;
    final long recordId;

    /**
     * SessionCallbackWrapper.notifyDownloaderProgress passes its progress value in as recordId, so
     * that value is what loadRecord receives first.
     */
    LoadRecordTask(SessionCallbackWrapper wrapper, long recordId, FileDownloadRecord record) {
        this.wrapper = wrapper;
        this.recordId = recordId;
        this.record = record;
    }

    public void run() {
        try {
            this.wrapper.service.loadRecord(this.recordId, this.record);
        } catch (RemoteException e) {
            // ignore
        }
    }
}
