/*
 * Handles a failed engine init. It records the error, clears the processing and inited flags,
 * releases threads waiting on the engine latch, and posts a Throwable carrying only the error
 * message to engineErrorLiveData.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import java.util.concurrent.CountDownLatch;

import io.reactivex.functions.Consumer;

public final
class InitErrorConsumer
        implements Consumer {

    public final CertBaseTask task;

    public InitErrorConsumer(CertBaseTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object error) {
        Throwable err = (Throwable) error;
        CertBaseTask task = this.task;
        CertStats.setDownloadState("init_error");
        CertStats.reportErrorMessage(err.getMessage(), "init");
        BaseCertificateProcessor target = task;
        target.processing = false;
        target.inited = false;
        // Release waiters, then arm a fresh latch for the next init attempt
        target.engineLatch.countDown();
        // Counting down the old latch first frees threads already waiting on it; the new latch
        // makes later waits block until it is counted down again.
        target.engineLatch = new CountDownLatch(1);
        Throwable wrapped = new Throwable(err.getMessage());
        target.engineErrorLiveData.postValue(wrapped);
    }
}
