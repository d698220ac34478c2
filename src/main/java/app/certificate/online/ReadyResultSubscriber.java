/*
 * On subscribe, crops the task's portrait bitmaps on the subscribing thread, then emits the task's
 * certificateParams once and completes.
 */
package app.certificate.online;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ReadyResultSubscriber implements ObservableOnSubscribe {
    public final CertBaseTask task;

    public ReadyResultSubscriber(final CertBaseTask task) {
        this.task = task;
    }

    @Override
    public void subscribe(final ObservableEmitter emitter) {
        task.cropPortraitBitmaps();
        emitter.onNext(task.certificateParams);
        emitter.onComplete();
    }
}
