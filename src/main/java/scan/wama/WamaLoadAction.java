/*
 * First stage of waitForWama: on subscribe it starts Wama init, with WamaLoadCallback relaying the
 * outcome.
 */
package scan.wama;

public final class WamaLoadAction implements io.reactivex.ObservableOnSubscribe<Boolean> {

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<Boolean> emitter) {
        WalleHelper.initWama(new WamaLoadCallback(emitter), false);
    }
}
