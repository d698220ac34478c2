/*
 * Holds a download item, a smart flag and an exit callback, so that showDownloadDialogCore can run
 * later on whatever thread executes this runnable.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import downloadcallback.DownloadExitCallback;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;

public final class DialogTaskRunnable implements Runnable {
    public final DownloadDialogManager$ShowDialogCallback owner;
    public final DownloadTaskModel item;
    public final boolean canSmart;
    public final DownloadExitCallback callback;

    public DialogTaskRunnable(DownloadDialogManager$ShowDialogCallback owner, DownloadTaskModel item, boolean canSmart, DownloadExitCallback callback) {
        this.owner = owner;
        this.item = item;
        this.canSmart = canSmart;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Same call as DialogTaskNoCallbackRunnable, except that the exit callback is forwarded as
        // given.
        DownloadDialogManager.showDownloadDialogCore(this.owner.this$0, this.item, this.canSmart, this.callback);
    }
}
