/*
 * Calls dismissLoading on the export handler and then runs the wrapped task, so the loading
 * indicator is gone before the task starts.
 */
package com.alrivik.feature.study.shareexport;

public final class ExportThenRunTask implements Runnable {

    public final BaseExportHandler handler;

    public final Runnable task;

    public ExportThenRunTask(BaseExportHandler baseExportHandler, Runnable runnable) {
        this.handler = baseExportHandler;
        this.task = runnable;
    }

    @Override
    public final void run() {
        this.handler.dismissLoading();
        this.task.run();
    }
}
