/*
 * On engine ready, sets the download state to "ready", clears processing and sets inited. It then
 * counts down the engine latch, which is not replaced, so threads waiting on it are released.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import io.reactivex.functions.Consumer;

public final
class ReadyConsumer
        implements Consumer {

    public final CertBaseTask task;

    public ReadyConsumer(CertBaseTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object result) {
        Boolean ready = (Boolean) result;
        BaseCertificateProcessor task = this.task;
        CertStats.setDownloadState("ready");
        task.processing = false;
        task.inited = true;
        task.engineLatch.countDown();
    }
}
