/*
 * Second stage of waitForWama. On subscribe it logs, then asks the Wama service to load its
 * manifest, handing the emitter to WamaReadyCallback, which emits the result.
 */
package scan.wama;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.WalleServiceProxy;

public final class WalleManifestLoader implements io.reactivex.ObservableOnSubscribe<Boolean> {
    @Override
    public void subscribe(io.reactivex.ObservableEmitter<Boolean> emitter) {
        ULog.i(WalleHelper.WALLE, "walle manifest load success");
        WalleServiceProxy.getInstance().loadManifest(new WamaReadyCallback(emitter));
    }
}
