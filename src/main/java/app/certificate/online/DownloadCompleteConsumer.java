/*
 * Runs once the download finishes: it logs, reports the download cost, and sets the task's ready
 * flag before posting true to engineReadyLiveData. It then calls initResources with null. The
 * Boolean value is not read.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import com.uc.sdk.ulog.ULog;

import io.reactivex.functions.Consumer;

public final class DownloadCompleteConsumer implements Consumer<Boolean> {
    public final CertOnlineTask task;

    public DownloadCompleteConsumer(final CertOnlineTask task) {
        this.task = task;
    }

    @Override
    public void accept(final Boolean success) {
        ULog.i("CertNOnlineTask", "下载<Upipe/Walle> 完成");
        CertStats.reportWalleDownloadCost();
        task.ready = true;
        task.engineReadyLiveData.postValue(true);
        task.initResources(null);
    }
}
