/*
 * Rx error consumer for a failed download step of a CertOnlineTask: it logs the error, records the
 * download error state and message in CertStats, then posts a Throwable with a fixed message to
 * the task's engineErrorLiveData.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import com.uc.sdk.ulog.ULog;

public final class CertDownloadErrorHandler implements io.reactivex.functions.Consumer {
    public final CertOnlineTask task;

    public CertDownloadErrorHandler(CertOnlineTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object o) {
        Throwable throwable = (Throwable) o;
        CertOnlineTask task = this.task;

        String errorMsg = throwable.getMessage();
        ULog.e("CertNOnlineTask", errorMsg);
        CertStats.setDownloadState("download_error");
        CertStats.reportErrorMessage(throwable.getMessage(), "download");

        task.engineErrorLiveData.postValue(new Throwable("download_wama_fail"));
    }
}
