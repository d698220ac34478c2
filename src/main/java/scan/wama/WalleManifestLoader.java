package scan.wama;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.WalleServiceProxy;

public final class WalleManifestLoader implements mt1.n_2<Boolean> {
    @Override
    public void a(mt1.m_2<Boolean> emitter) {
        // The log comes before loadManifest. WamaReadyCallback emits true from onCancel.
        ULog.i(WalleHelper.WALLE, "walle manifest load success");
        WalleServiceProxy.getInstance().loadManifest(new WamaReadyCallback(emitter));
    }
}
