/*
 * Source of ensureWama's stream: on subscribe it starts Wama init, with WamaCheckCallback relaying
 * the outcome.
 */
package scan.wama;

public final class WamaCheckAction implements io.reactivex.ObservableOnSubscribe<Boolean> {

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<Boolean> emitter) {
        WalleHelper.initWama(new WamaCheckCallback(emitter), false);
    }
}
