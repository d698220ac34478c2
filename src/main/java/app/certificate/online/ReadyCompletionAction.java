/*
 * Completion action that records the download state as ready and clears the task's processing
 * flag, the flag ModulePreloadSubscriber sets before preloading.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import io.reactivex.functions.Action;

public final class ReadyCompletionAction implements Action {
    public final CertificateMattingTask task;

    public ReadyCompletionAction(final CertificateMattingTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        CertStats.setDownloadState("ready");
        task.processing = false;
    }
}
