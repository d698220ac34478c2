/*
 * Runnable that DownloadProgressListener posts when a completed download's path names no existing
 * file; running it moves the listener's PatchTask to PATCH_STATE_FINISHED_ERROR.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

public final class FileNotExistErrorTask implements Runnable {
    public final DownloadProgressListener task;

    public FileNotExistErrorTask(DownloadProgressListener task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ZenleViaPatchHandler.PatchTask task = this.task.handler;
        ZenleViaPatchHandler.PatchTask.changeState(task, ZenleViaPatchHandler.PatchState.PATCH_STATE_FINISHED_ERROR);
    }
}
