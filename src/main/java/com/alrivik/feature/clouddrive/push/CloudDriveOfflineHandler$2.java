/*
 * Opens the download purchase flow with the "filetransfer" source whenever it runs; the
 * OfflineTaskHandler argument is ignored.
 */
package com.alrivik.feature.clouddrive.push;

import com.alrivik.feature.clouddrive.saveto.SaveToManager;

import clouddrive.OfflineTaskHandler;

public class CloudDriveOfflineHandler$2 implements Runnable {
    public CloudDriveOfflineHandler$2(OfflineTaskHandler offlineTaskHandler) {
    }

    @Override
    public void run() {
        SaveToManager.openDownloadPurchase(null, "filetransfer", null);
    }
}
