/*
 * Sets the priority of one download record for the current account token, by passing the stored
 * int to the service's setPriority through a binder obtained with getBinderBlocking.
 */
package com.alrivik.feature.clouddrive.download;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

public final class SetRecordStateRunnable implements Runnable {
    public final FileDownloadRecord record;
    public final int state;
    public SetRecordStateRunnable(FileDownloadRecord record, int state) {
        this.record = record;
        this.state = state;
    }

    @Override
    public final void run() {
        FileDownloadRecord item = record;
        int value = state;
        try {
            DownloadServiceConnector connector = DownloadServiceConnector.InstanceHolder.get();
            // The binder is fetched on the thread that runs this task. A RemoteException drops the
            // change without any report.
            FileDownloadManager2 manager = connector.getBinderBlocking();
            String uploadToken = CloudDriveHelper.getAccountToken();
            manager.setPriority(uploadToken, item.getRecordId(), value);
        }
        catch (RemoteException ignored) {
        }
    }
}
