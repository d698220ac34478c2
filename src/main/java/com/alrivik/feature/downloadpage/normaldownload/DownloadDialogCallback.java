/*
 * Receives the permission-info fetch result for a download dialog and passes the follow-up work to
 * ThreadManager. A successful, non-null result is stored on the manager before
 * DialogRefreshRunnable is posted. A failure posts DownloadFailDialogRunnable instead, and path
 * and flag travel into both runnables.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.ucweb.common.util.thread.ThreadManager;

import app.permissioninfo.PermissionInfoFetcher;
import app.permissioninfo.PermissionInfoResult;

class DownloadDialogCallback implements PermissionInfoFetcher.Callback2 {
    final DownloadDialogManager manager;
    final String path;
    final boolean flag;

    DownloadDialogCallback(DownloadDialogManager manager, String path, boolean flag) {
        this.manager = manager;
        this.path = path;
        this.flag = flag;
    }

    @Override
    public void onSuccess(PermissionInfoResult permissionInfoResult) {
        // A null result takes no action at all: no result is stored, nothing is posted and no stat
        // is sent.
        if (permissionInfoResult != null) {
            DownloadDialogManager.setCallback(manager, permissionInfoResult);
            ThreadManager.post(2, new DialogRefreshRunnable(this, path, flag));
        }
    }

    @Override
    public void onFail(int errorCode, String msg) {
        ThreadManager.post(2, new DownloadFailDialogRunnable(this, path, flag));
    }
}
