package app.certificate.online;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * After the engine has refreshed the model's matting params, switches to the ready result: the
 * portraits are cropped to the face and the task's params are emitted (ReadyResultSubscriber).
 */
public final class CertProcessMapper implements Function {

    public final CertBaseTask task;

    public CertProcessMapper(CertBaseTask task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object model) {
        return Observable.create(new ReadyResultSubscriber(task));
    }
}
