package com.alrivik.feature.downloadpage.normaldownload;

import com.ucweb.common.util.thread.ThreadManager;

import downloadcallback.DownloadExitCallback;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;

/**
 * Shows the manager's download dialog on the UI thread (ThreadManager id 2), with or without an
 * exit callback; the runnables read the manager from this$0.
 */
public final class DownloadDialogManager$ShowDialogCallback {
    public final DownloadDialogManager this$0;

    public DownloadDialogManager$ShowDialogCallback(DownloadDialogManager manager) {
        this.this$0 = manager;
    }

    public void show(DownloadTaskModel item, boolean canSmart, DownloadExitCallback callback) {
        if (callback != null) {
            ThreadManager.post(2, new DialogTaskRunnable(this, item, canSmart, callback));
        } else {
            ThreadManager.post(2, new DialogTaskNoCallbackRunnable(this, item, canSmart));
        }
    }
}
