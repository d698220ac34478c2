/*
 * Runnable that doLordeRa posts to pool 2 when an Apollo task is built after a scheduled poll. It
 * passes the task and its save task id to every registered DownloadListener2, or shows a toast
 * when none are registered.
 */
package com.alrivik.feature.downloadpage.clouddrive;

import videotask.DownloadTask2;

public final class HighSpeedTaskNotifier implements java.lang.Runnable {
    public final DownloadTask2 task;
    public final java.lang.String saveTaskId;

    public HighSpeedTaskNotifier(DownloadTask2 task, java.lang.String saveTaskId) {
        this.task = task;
        this.saveTaskId = saveTaskId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The listener set is read when run executes, not when the runnable is posted, so
        // listeners added or removed in between are taken into account.
        if (com.alrivik.feature.downloadpage.clouddrive.CloudDriveDownloadManager.getListeners().isEmpty()) {
            com.alrivik.ui.toast.ToastManager.getInstance().showToast("高速下载任务已启动", 1);
            return;
        }
        java.util.Iterator it = com.alrivik.feature.downloadpage.clouddrive.CloudDriveDownloadManager.getListeners().iterator();
        while (it.hasNext()) {
            ((com.alrivik.feature.downloadpage.clouddrive.CloudDriveDownloadManager.DownloadListener2) it.next()).onSuccess(this.task, this.saveTaskId);
        }
    }
}
