/*
 * Runnable that marks one download task's network flag true on the given FileDownloadManager2,
 * using the session and task ids captured at construction.
 */
package com.alrivik.feature.clouddrive.backup.application;

import com.uc.framework.fileupdown.download.FileDownloadManager2;

class CDAppBackupHelper$1 implements Runnable {
    final FileDownloadManager2 downloadManager;
    final String sessionId;
    final String taskId;

    CDAppBackupHelper$1(FileDownloadManager2 downloadManager, String sessionId, String taskId) {
        this.downloadManager = downloadManager;
        this.sessionId = sessionId;
        this.taskId = taskId;
    }

    @Override // java.lang.Runnable
    public void run() {
        FileDownloadManager2 manager = this.downloadManager;
        String session = this.sessionId;
        String task = this.taskId;
        // Any Throwable from setNetworkFlag is caught and dropped, so the runnable always returns
        // normally.
        try {
            manager.setNetworkFlag(session, task, true);
        } catch (Throwable unused) {
        }
    }
}
