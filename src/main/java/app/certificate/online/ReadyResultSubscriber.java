package app.certificate.online;

import mt1.m_2;
import mt1.n_2;

/**
 * Prepares the result, then emits the task's params once and completes.
 */
public final class ReadyResultSubscriber implements n_2 {
    public final WalleCertificateTask task;

    public ReadyResultSubscriber(final WalleCertificateTask task) {
        this.task = task;
    }

    @Override
    public void a(final m_2 emitter) {
        task.prepareResult();
        emitter.onNext(task.certificateParams);
        emitter.onComplete();
    }
}
