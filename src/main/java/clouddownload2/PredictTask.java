package clouddownload2;

import com.alrivik.feature.downloadpage.clouddrive.CloudDriveOfflineDownloadPredict;

/**
 * Runs the offline-download prediction for the cloud download dialog (posted to a background
 * thread by CloudDriveDownloadManager.handleDownloadRequest); the predict's callback shows the
 * dialog with the answer or with an empty DownloadConfig.
 */
public final class PredictTask implements Runnable {
    public final CloudDriveOfflineDownloadPredict predict;
    public final String url;
    public final String referer;
    public final String pageUrl;

    public PredictTask(CloudDriveOfflineDownloadPredict predict, String url, String referer, String pageUrl) {
        this.predict = predict;
        this.url = url;
        this.referer = referer;
        this.pageUrl = pageUrl;
    }

    @Override
    public final void run() {
        // "download": the scene token of the download dialog's prediction (as OfflineDownloadTask).
        this.predict.requestPredict(this.url, this.referer, this.pageUrl, "download", false);
    }
}
