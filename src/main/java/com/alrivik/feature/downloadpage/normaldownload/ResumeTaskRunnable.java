/*
 * When run, requests storage permission with a fixed scene tag, passing a RestartTaskCallback that
 * carries the stored presenter and video cache task, along with true and null.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.services.permission.PermissionsUtil;

import videotask.VideoCacheTask;

public final class ResumeTaskRunnable implements Runnable {
    public final DownloadPagePresenter presenter;
    public final VideoCacheTask task;

    public ResumeTaskRunnable(DownloadPagePresenter presenter, VideoCacheTask task) {
        this.presenter = presenter;
        this.task = task;
    }

    @Override
    public final void run() {
        PermissionsUtil.requestStoragePermissionDeprecated(new RestartTaskCallback(this.presenter, this.task), true, null, "Download_ResumeTask");
    }
}
