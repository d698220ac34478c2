/*
 * Queues removal of one download task once the download service is bound: onReady posts a
 * RemoveDownloadTask carrying the binder and the stored record id to ThreadManager instead of
 * running it inside the callback.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.ucweb.common.util.thread.ThreadManager;

public final class DeferredTaskCallback implements
    DownloadServiceConnector.ServiceReadyCallback {
    public final String recordId;

    public DeferredTaskCallback(String recordId) {
        this.recordId = recordId;
    }

    @Override // com.alrivik.feature.clouddrive.download.DownloadServiceConnector$ServiceReadyCallback
    public final void onReady(FileDownloadManager2 fileDownloadManager2) {
        ThreadManager.post(new RemoveDownloadTask(fileDownloadManager2, recordId));
    }
}
