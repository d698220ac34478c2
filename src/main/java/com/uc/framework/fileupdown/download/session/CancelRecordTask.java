/*
 * Runnable that asks the wrapper's SessionCallback to cancel one download record. A
 * RemoteException is caught and dropped, so a failed remote call ends silently.
 */
package com.uc.framework.fileupdown.download.session;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

class CancelRecordTask implements Runnable {
    final FileDownloadRecord record;
    final SessionCallbackWrapper wrapper;

    CancelRecordTask(SessionCallbackWrapper sessionCallbackWrapper, FileDownloadRecord fileDownloadRecord) {
        this.wrapper = sessionCallbackWrapper;
        this.record = fileDownloadRecord;
    }

    /**
     * The wrapper's enabled flag is not checked again here; the caller checks it once, before the
     * task is queued.
     */
    public void run() {
        try {
            this.wrapper.service.cancelRecord(this.record);
        } catch (RemoteException e) {
            // ignore
        }
    }
}
