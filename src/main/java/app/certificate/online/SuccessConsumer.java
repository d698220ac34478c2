/*
 * Handles success in the online certificate flow. It reports the whole algorithm cost and a
 * "success" process result, and tells observers through modelReadyLiveData that the model is
 * ready. It then adds "result" to the stats map and reports an export success with it.
 */
package app.certificate.online;

import app.camera.stat.CertStats;
import app.camera.stat.ExportStats;

import java.util.HashMap;

import io.reactivex.functions.Consumer;

public final class SuccessConsumer implements Consumer {
    public final CertOnlineTask presenter;
    public final HashMap stats;

    public SuccessConsumer(CertOnlineTask presenter, HashMap state) {
        this.presenter = presenter;
        this.stats = state;
    }

    @Override // rx.functions.Consumer2
    public final void accept(Object result) {
        presenter.getClass();
        CertStats.reportWholeAlgorithmCost();
        HashMap hashMap = this.stats;
        CertStats.reportProcessResult("success", hashMap);
        presenter.modelReadyLiveData.postValue(true);
        hashMap.put("result", "success");
        ExportStats.reportSuccess(true, hashMap);
    }
}
