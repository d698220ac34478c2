/*
 * Defers an upload: when run, it hands the stored task and listener to the UploadManager
 * singleton's startUpload, passing false as its boolean argument.
 */
package com.talvovex.wellevex.tab.common.upload;

import mellazo.upload.MellaZoTask;
import mellazo.upload.MellaZoTaskListener;

public final class UploadActionRunnable implements Runnable {
    public final MellaZoTask task;
    public final MellaZoTaskListener listener;

    public UploadActionRunnable(MellaZoTask task, MellaZoTaskListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UploadManager.InstanceHolder.getInstance().startUpload(this.task, false, this.listener);
    }
}
