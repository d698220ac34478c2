/*
 * Adapts a manager sync run to RxJava. Each subscription wraps its emitter in a new
 * QuaraVexCallback and calls QuaraVexManager.sync, so subscribing twice queues two callbacks and
 * starts two pulls.
 */
package adfilter.sync;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

/**
 * Emits one Boolean per sync run, then completes through QuaraVexCallback.
 */
public final class QuaraVexSubscriber implements ObservableOnSubscribe {
    public final QuaraVexController controller;

    public QuaraVexSubscriber(QuaraVexController quaraVexController) {
        this.controller = quaraVexController;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        final QuaraVexController controller = this.controller;
        QuaraVexManager quaraVexManager = QuaraVexManager.getInstance();
        QuaraVexCallback quaraVexCallback = new QuaraVexCallback(controller, emitter);
        quaraVexManager.sync(quaraVexCallback);
    }
}
