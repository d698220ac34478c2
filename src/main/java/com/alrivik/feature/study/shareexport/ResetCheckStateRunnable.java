/*
 * Clears the cloud-drive checkbox in the handler's view model.
 */
package com.alrivik.feature.study.shareexport;

public final class ResetCheckStateRunnable implements Runnable {
    public final AbsShareExportHandler handler;

    public ResetCheckStateRunnable(AbsShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Uses setValue, so this must run on the main thread.
        this.handler.mViewModel.getCloudCheck().setValue(Boolean.FALSE);
    }
}
