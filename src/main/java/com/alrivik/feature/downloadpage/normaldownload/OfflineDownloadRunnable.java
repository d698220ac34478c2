/*
 * Defers a cloud-drive offline-download prediction request. When run, it reads the stored task's
 * URL and referrer and passes them to the predictor with null, the "save_to" tag and false.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.clouddrive.CloudDriveOfflineDownloadPredict;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;

public final class OfflineDownloadRunnable implements Runnable {
    public final CloudDriveOfflineDownloadPredict predictor;
    public final DownloadTaskModel model;

    public OfflineDownloadRunnable(CloudDriveOfflineDownloadPredict predictor, DownloadTaskModel model) {
        this.predictor = predictor;
        this.model = model;
    }

    @Override
    public final void run() {
        CloudDriveOfflineDownloadPredict cloudDrivePredictOfflineDown = this.predictor;
        DownloadTaskModel downloadTaskModel = this.model;
        // The URL and referrer are read when run() executes, not at construction, so changes made
        // to the model before then are picked up.
        String url = downloadTaskModel.url;
        String referrer = downloadTaskModel.referrer;
        cloudDrivePredictOfflineDown.requestPredict(url, referrer, null, "save_to", false);
    }
}
