/*
 * Handles errors from the download stage. It logs the message, marks the download state
 * "download_error", reports the message under "download" and posts a fixed "download_wama_fail"
 * throwable to engineErrorLiveData.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import com.uc.sdk.ulog.ULog;

import io.reactivex.functions.Consumer;

public final class DownloadErrorConsumer implements Consumer {
    public final CertBaseTask presenter;

    public DownloadErrorConsumer(CertBaseTask presenter) {
        this.presenter = presenter;
    }

    @Override // rx.functions.Consumer2
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        BaseCertificateProcessor baseCertificateProcessor = this.presenter;
        baseCertificateProcessor.getClass();
        ULog.e("Certificate-Walle-Task", th.getMessage());
        CertStats.setDownloadState("download_error");
        CertStats.reportErrorMessage(th.getMessage(), "download");
        // Observers get this fixed marker instead of the original throwable, whose message reaches
        // only the log and the stats.
        baseCertificateProcessor.engineErrorLiveData.postValue(new Throwable("download_wama_fail"));
    }
}
