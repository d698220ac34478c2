/*
 * Runnable that asks the wrapper's SessionCallback to pause one download record. It swallows any
 * RemoteException, so a failed call leaves no trace.
 */
package com.uc.framework.fileupdown.download.session;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

class PauseRecordTask implements Runnable {
    final FileDownloadRecord record;
    final SessionCallbackWrapper wrapper;

    /**
     * Only the record reference is stored, so any change made to the record before run executes is
     * what the service receives.
     */
    PauseRecordTask(SessionCallbackWrapper sessionCallbackWrapper, FileDownloadRecord fileDownloadRecord) {
        this.wrapper = sessionCallbackWrapper;
        this.record = fileDownloadRecord;
    }

    public void run() {
        try {
            this.wrapper.service.pauseRecord(this.record);
        } catch (RemoteException e) {
            // ignore
        }
    }
}
