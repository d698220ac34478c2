/*
 * Runs when the engine download finishes: it logs completion, reports the download time, marks the
 * owner ready, posts true to its engine-ready LiveData and loads resources.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import com.uc.sdk.ulog.ULog;

public final class WalleDownloadConsumer implements io.reactivex.functions.Consumer {
    public final CertBaseTask owner;

    public WalleDownloadConsumer(CertBaseTask owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object obj) {
        ULog.i("Certificate-Walle-Task", "\u4e0b\u8f7d<Upipe/Walle> \u5b8c\u6210");
        CertStats.reportWalleDownloadCost();
        // The flag is set before the post, so observers reacting to the LiveData already see ready
        // as true.
        this.owner.ready = true;
        this.owner.engineReadyLiveData.postValue(Boolean.TRUE);
        this.owner.initResources(null);
    }
}
