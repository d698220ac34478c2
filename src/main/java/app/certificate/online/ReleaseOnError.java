/*
 * Error handler that clears processing and counts the model latch down once, so the latch moves
 * toward zero even when init fails; the throwable itself is not inspected.
 */
package app.certificate.online;

import io.reactivex.functions.Consumer;

public final class ReleaseOnError
        implements Consumer {
    public final CertOnlineTask task;

    public ReleaseOnError(CertOnlineTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object object) {
        Throwable emitter = (Throwable) object;
        BaseCertificateProcessor baseCertificateProcessor = this.task;
        baseCertificateProcessor.processing = false;
        baseCertificateProcessor.modelLatch.countDown();
    }
}
