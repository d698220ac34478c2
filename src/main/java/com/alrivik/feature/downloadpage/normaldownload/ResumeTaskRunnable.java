package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.services.permission.PermissionsUtil;

import app.download3.DownloadTask2;

/**
 * Asks for storage permission before a paused task is resumed; RestartTaskCallback continues once
 * the request settles.
 */
public final class ResumeTaskRunnable implements Runnable {
    public final DownloadPagePresenter presenter;
    public final DownloadTask2 task;

    public ResumeTaskRunnable(DownloadPagePresenter presenter, DownloadTask2 task) {
        this.presenter = presenter;
        this.task = task;
    }

    @Override
    public final void run() {
        PermissionsUtil.requestStoragePermissionDeprecated(new RestartTaskCallback(this.presenter, this.task), true, null, "Download_ResumeTask");
    }
}
