/*
 * Wraps a call to the handler's openLatestPage with false in a Runnable, so the call can be posted
 * or run later.
 */
package com.alrivik.feature.study.shareexport;

public final class ResetFlagRunnable implements Runnable {
    public final DefaultShareExportHandler handler;

    public ResetFlagRunnable(DefaultShareExportHandler defaultShareExportHandler) {
        this.handler = defaultShareExportHandler;
    }

    @Override
    public final void run() {
        this.handler.openLatestPage(false);
    }
}
