/*
 * Runnable that DownloadProgressListener posts after a completed download whose file exists;
 * running it moves that listener's PatchTask to PATCH_STATE_UPLOAD_HLS_INDEX.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

public final class DownloadSuccessTask implements Runnable {
    public final DownloadProgressListener task;

    public DownloadSuccessTask(DownloadProgressListener task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ZenleViaPatchHandler.PatchTask task = this.task.handler;
        ZenleViaPatchHandler.PatchTask.changeState(task, ZenleViaPatchHandler.PatchState.PATCH_STATE_UPLOAD_HLS_INDEX);
    }
}
