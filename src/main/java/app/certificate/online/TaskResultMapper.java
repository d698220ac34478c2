/*
 * Ignores the incoming Boolean and emits the task's original bitmap, read when apply runs, as a
 * one-item observable.
 */
package app.certificate.online;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class TaskResultMapper
        implements Function {
    public final CertBaseTask task;

    public TaskResultMapper(CertBaseTask task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object object) {
        Boolean resultReady = (Boolean) object;
        CertBaseTask task = this.task;
        return Observable.just(task.certificateParams.getOriginalBitmap());
    }
}
