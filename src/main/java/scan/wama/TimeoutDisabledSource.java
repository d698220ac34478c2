package scan.wama;

/**
 * Passed with the 500 ms value in ensureWama. It emits false, then completes.
 */
public final class TimeoutDisabledSource implements mt1.o_2<Boolean> {
    @Override
    public void subscribe(mt1.p_2 dataObserver) {
        dataObserver.onNext(false);
        dataObserver.onComplete();
    }
}
