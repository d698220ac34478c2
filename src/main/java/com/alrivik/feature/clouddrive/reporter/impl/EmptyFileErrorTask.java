/*
 * Runnable that DownloadProgressListener posts when a completed download reports a null or empty
 * file path; running it moves the PatchTask to PATCH_STATE_FINISHED_ERROR.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

public final class EmptyFileErrorTask implements Runnable {
    public final DownloadProgressListener task;

    public EmptyFileErrorTask(DownloadProgressListener task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ZenleViaPatchHandler.PatchTask task = this.task.handler;
        ZenleViaPatchHandler.PatchTask.changeState(task, ZenleViaPatchHandler.PatchState.PATCH_STATE_FINISHED_ERROR);
    }
}
