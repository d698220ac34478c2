package scan.wama;

/**
 * Emits a single false, then completes, and never raises an error.
 */
public final class WamaDisabledSource implements mt1.o_2<Boolean> {

    @Override
    public void subscribe(mt1.p_2 dataObserver) {
        dataObserver.onNext(false);
        dataObserver.onComplete();
    }
}
