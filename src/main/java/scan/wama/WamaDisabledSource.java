/*
 * Same fallback as TimeoutDisabledSource, used by waitForWama's timeout: it emits false and
 * completes as soon as it is subscribed.
 */
package scan.wama;

public final class WamaDisabledSource implements io.reactivex.ObservableSource<Boolean> {

    @Override
    public void subscribe(io.reactivex.Observer dataObserver) {
        dataObserver.onSubscribe(io.reactivex.disposables.Disposables.empty());
        dataObserver.onNext(false);
        dataObserver.onComplete();
    }
}
