/*
 * Runnable that asks the wrapper's SessionCallback to finish one download record. Any
 * RemoteException is swallowed, so the caller never learns of a failure.
 */
package com.uc.framework.fileupdown.download.session;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

class FinishRecordTask implements Runnable {
    final FileDownloadRecord record;
    final SessionCallbackWrapper wrapper;

    FinishRecordTask(SessionCallbackWrapper sessionCallbackWrapper, FileDownloadRecord fileDownloadRecord) {
        this.wrapper = sessionCallbackWrapper;
        this.record = fileDownloadRecord;
    }

    /**
     * SessionCallbackWrapper queues this task from both notifyResolution and notifyConverting, so
     * both events reach the service as finishRecord.
     */
    public void run() {
        try {
            this.wrapper.service.finishRecord(this.record);
        } catch (RemoteException e) {
            // drop exception
        }
    }
}
