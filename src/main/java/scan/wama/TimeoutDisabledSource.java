/*
 * Fallback for ensureWama's 500 ms timeout. It first gives the observer a disposable, as the
 * Observable contract requires, then emits false and completes at once.
 */
package scan.wama;

public final class TimeoutDisabledSource implements io.reactivex.ObservableSource<Boolean> {
    @Override
    public void subscribe(io.reactivex.Observer dataObserver) {
        dataObserver.onSubscribe(io.reactivex.disposables.Disposables.empty());
        dataObserver.onNext(false);
        dataObserver.onComplete();
    }
}
