/*
 * Runnable that DownloadProgressListener posts after it cancels a download that passed the
 * configured byte cap; running it moves the PatchTask to PATCH_STATE_FINISHED_ERROR.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

public final class TooLongErrorTask implements Runnable {
    public final DownloadProgressListener task;

    public TooLongErrorTask(DownloadProgressListener task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ZenleViaPatchHandler.PatchTask task = this.task.handler;
        ZenleViaPatchHandler.PatchTask.changeState(task, ZenleViaPatchHandler.PatchState.PATCH_STATE_FINISHED_ERROR);
    }
}
