/*
 * Posted by DownloadDialogCallback.onSuccess after it has called setCallback with a non-null
 * result. It applies the permission info returned by getCallback to the manager's dialog. It then
 * picks a download-type label from the dialog's safety flags and reports both the download stat
 * and the web ad completion.
 */
package com.alrivik.feature.downloadpage.normaldownload;

public final class DialogRefreshRunnable implements Runnable {
    public final DownloadDialogCallback callback;
    public final String path;
    public final boolean canSmart;

    public DialogRefreshRunnable(DownloadDialogCallback callback, String path, boolean smart) {
        this.callback = callback;
        this.path = path;
        this.canSmart = smart;
    }

    @Override
    public void run() {
        String path = this.path;
        boolean canSmart = this.canSmart;
        DownloadDialogCallback callback = this.callback;
        DownloadDialogManager.getDialog(callback.manager).applyPermissionInfo(DownloadDialogManager.getCallback(callback.manager));
        String downloadType;
        // Strong safe gives safe_down_strong, safe but not strong gives safe_down_weak, and not
        // safe gives nor_down.
        if (DownloadDialogManager.getDialog(callback.manager).isSafeDownload()) {
            if (DownloadDialogManager.getDialog(callback.manager).isStrongSafe()) {
                downloadType = "safe_down_strong";
            } else {
                downloadType = "safe_down_weak";
            }
        } else {
            downloadType = "nor_down";
        }
        // The return value of applyPermissionInfo is not kept here, so this slot always reports
        // true, unlike in DownloadFailDialogRunnable.
        DownloadDialogManager.reportDownloadStat(callback.manager, callback.manager.downloadModel, false, path, false, false, "2", downloadType, true, canSmart);
        DownloadDialogManager.reportWebAdDownloadDone(callback.manager);
    }
}
