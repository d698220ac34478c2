/*
 * Completion action for initResources. It marks the download state "ready" and clears the
 * processing flag that makes initResources return early.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import io.reactivex.functions.Action;

public final class ReadyFlagAction implements Action {
    public final CertOnlineTask owner;

    public ReadyFlagAction(CertOnlineTask o) {
        owner = o;
    }

    @Override
    public final void run() {
        BaseCertificateProcessor task = owner;
        CertStats.setDownloadState("ready");
        task.processing = false;
    }
}
