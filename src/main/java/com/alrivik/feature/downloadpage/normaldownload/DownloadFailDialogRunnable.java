/*
 * Runs after a failed permission-info fetch, posted by DownloadDialogCallback.onFail. It stores a
 * failure result on the manager and applies it to the dialog. It then reports the download stat
 * and the web ad completion with the same type labels as DialogRefreshRunnable.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import app.permissioninfo.PermissionInfoResult;

public final class DownloadFailDialogRunnable implements Runnable {
    public final DownloadDialogCallback callback;
    public final String path;
    public final boolean canSmart;

    public DownloadFailDialogRunnable(DownloadDialogCallback callback, String path, boolean smart) {
        this.callback = callback;
        this.path = path;
        this.canSmart = smart;
    }

    @Override
    public void run() {
        String path = this.path;
        boolean canSmart = this.canSmart;
        DownloadDialogCallback callback = this.callback;
        // onFail's errorCode and msg are not passed in. Only success is set to false, and the
        // other fields stay as the no-arg constructor leaves them.
        PermissionInfoResult result = new PermissionInfoResult();
        result.success = false;
        DownloadDialogManager.setCallback(callback.manager, result);
        // This return value is reported as the smart-mode value, whereas the success path always
        // reports true.
        boolean smartModeOk = DownloadDialogManager.getDialog(callback.manager).applyPermissionInfo(result);
        String downloadType;
        if (DownloadDialogManager.getDialog(callback.manager).isSafeDownload()) {
            if (DownloadDialogManager.getDialog(callback.manager).isStrongSafe()) {
                downloadType = "safe_down_strong";
            } else {
                downloadType = "safe_down_weak";
            }
        } else {
            downloadType = "nor_down";
        }
        DownloadDialogManager.reportDownloadStat(callback.manager, callback.manager.downloadModel, false, path, false, false, "2", downloadType, smartModeOk, canSmart);
        DownloadDialogManager.reportWebAdDownloadDone(callback.manager);
    }
}
