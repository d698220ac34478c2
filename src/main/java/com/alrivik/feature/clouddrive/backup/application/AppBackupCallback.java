/*
 * Bridges the download service's readiness callback to a queued runnable: onReady passes the
 * supplied FileDownloadManager2 and the stored session and task ids into a CDAppBackupHelper$1
 * handed to ThreadManager.execute, which sets that task's network flag.
 */
package com.alrivik.feature.clouddrive.backup.application;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

public final class AppBackupCallback implements DownloadServiceConnector.ServiceReadyCallback {
    public final String sessionId;
    public final String taskId;

    public AppBackupCallback(String sessionId, String taskId) {
        this.sessionId = sessionId;
        this.taskId = taskId;
    }

    @Override // com.alrivik.feature.clouddrive.download.DownloadServiceConnector.ServiceReadyCallback
    public final void onReady(FileDownloadManager2 fileDownloadManager2) {
        ThreadManager.execute(new CDAppBackupHelper$1(fileDownloadManager2, this.sessionId, this.taskId));
    }
}
