/*
 * Turns an init result into stream events for ensureWama. Success emits true and completes, and
 * failure ends the stream with an error carrying the message, so false never comes from here.
 */
package scan.wama;

public final class WamaCheckCallback implements WalleHelper.WalleInitCallback {

    public final io.reactivex.ObservableEmitter<Boolean> emitter;

    public WamaCheckCallback(io.reactivex.ObservableEmitter<Boolean> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResult(boolean result, int code, String msg) {
        if (result) {
            emitter.onNext(true);
            emitter.onComplete();
        } else {
            emitter.onError(new Throwable(msg));
        }
    }
}
