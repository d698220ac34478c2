/*
 * On an initialization error, which it ignores, clears the task's processing flag and counts down
 * its engine and model latches so waiters on them are not left blocked.
 */
package app.certificate.online;

import io.reactivex.functions.Consumer;

public final class InitFailureConsumer implements Consumer<Throwable> {
    public final CertificateMattingTask task;

    public InitFailureConsumer(final CertificateMattingTask task) {
        this.task = task;
    }

    @Override
    public void accept(final Throwable ignored) {
        task.processing = false;
        task.engineLatch.countDown();
        task.modelLatch.countDown();
    }
}
