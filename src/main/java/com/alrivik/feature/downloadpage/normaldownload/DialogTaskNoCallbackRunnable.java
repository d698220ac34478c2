/*
 * Defers a call to showDownloadDialogCore on the owner's this$0 manager with the stored item and
 * smart flag. It passes null where DialogTaskRunnable passes a DownloadExitCallback.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;

public final class DialogTaskNoCallbackRunnable implements Runnable {
    public final DownloadDialogManager$ShowDialogCallback owner;
    public final DownloadTaskModel item;
    public final boolean canSmart;

    public DialogTaskNoCallbackRunnable(DownloadDialogManager$ShowDialogCallback owner, DownloadTaskModel item, boolean canSmart) {
        this.owner = owner;
        this.item = item;
        this.canSmart = canSmart;
    }

    @Override
    public void run() {
        DownloadDialogManager.showDownloadDialogCore(this.owner.this$0, this.item, this.canSmart, null);
    }
}
