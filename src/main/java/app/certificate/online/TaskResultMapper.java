package app.certificate.online;

import reactive.Observable2;
import rx.functional.Function2;

/**
 * Ignores the incoming Boolean and always emits the current original bitmap of the task's params.
 */
public final class TaskResultMapper
        implements Function2 {
    public final CertBaseTask task;

    public TaskResultMapper(CertBaseTask task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object object) {
        Boolean resultReady = (Boolean) object;
        CertBaseTask task = this.task;
        return Observable2.just(task.certificateParams.getOriginalBitmap());
    }
}
