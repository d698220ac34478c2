/*
 * Runnable that DownloadProgressListener.onFailed posts after sending the failure stat event;
 * running it moves the PatchTask to PATCH_STATE_FINISHED_ERROR.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

public final class RetryErrorTask implements Runnable {
    public final DownloadProgressListener task;

    public RetryErrorTask(DownloadProgressListener task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ZenleViaPatchHandler.PatchTask task = this.task.handler;
        ZenleViaPatchHandler.PatchTask.changeState(task, ZenleViaPatchHandler.PatchState.PATCH_STATE_FINISHED_ERROR);
    }
}
