/*
 * Ends the data-prepare stage of the handler's trace and then runs the given callback.
 */
package com.alrivik.feature.study.shareexport;

public final class TraceFinishRunnable implements Runnable {
    public final DefaultShareExportHandler handler;
    public final Runnable callback;

    public TraceFinishRunnable(DefaultShareExportHandler handler, long x, Runnable runnable) {
        this.handler = handler;
        this.callback = runnable;
    }

    @Override // java.lang.Runnable
    public void run() {
        BaseExportHandler handler = this.handler;
        System.currentTimeMillis();
        handler.mTrace.endDataPrepare();
        // The callback runs only after endDataPrepare returns, so an exception there skips it.
        this.callback.run();
    }
}
