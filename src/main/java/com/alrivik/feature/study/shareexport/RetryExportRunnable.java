/*
 * Starts the handler's export when run, for use as a deferred step.
 */
package com.alrivik.feature.study.shareexport;

public final class RetryExportRunnable implements Runnable {
    public final DefaultShareExportHandler handler;

    public RetryExportRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        DefaultShareExportHandler handler = this.handler;
        handler.startExport();
    }
}
