/*
 * Runnable that asks the cloud drive offline-download predictor about the dialog manager's current
 * download.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.clouddrive.CloudDriveOfflineDownloadPredict;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;

public final class OfflineDownloadTask implements Runnable {
    public final DownloadDialogManager dialogManager;
    public final CloudDriveOfflineDownloadPredict offlinePredict;

    public OfflineDownloadTask(DownloadDialogManager downloadDialogManager, CloudDriveOfflineDownloadPredict cloudDriveOfflineDownloadPredict) {
        this.dialogManager = downloadDialogManager;
        this.offlinePredict = cloudDriveOfflineDownloadPredict;
    }

    @Override
    public final void run() {
        DownloadTaskModel downloadTaskModel = this.dialogManager.downloadModel;
        // The model is read when run executes, so a model replaced after construction is the one
        // queried.
        this.offlinePredict.requestPredict(downloadTaskModel.url, downloadTaskModel.referer, null, "download", false);
    }
}
