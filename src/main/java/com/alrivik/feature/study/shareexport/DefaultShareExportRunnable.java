/*
 * A deferred task that asks the handler to auto-name the export from the provider's export params
 * and passes the caller's callback on.
 */
package com.alrivik.feature.study.shareexport;

public final class DefaultShareExportRunnable implements Runnable {
    public final Runnable callback;
    public final DefaultShareExportHandler handler;

    public DefaultShareExportRunnable(DefaultShareExportHandler defaultShareExportHandler, Runnable runnable) {
        this.handler = defaultShareExportHandler;
        this.callback = runnable;
    }

    @Override
    public final void run() {
        DefaultShareExportHandler defaultShareExportHandler = this.handler;
        // The params are read when the task runs, not when it is built, so it sees the provider's
        // latest values.
        defaultShareExportHandler.requestAutoName(defaultShareExportHandler.mHandlerConfig.getProvider().getExportParams().getSecondValues(), this.callback);
    }
}
