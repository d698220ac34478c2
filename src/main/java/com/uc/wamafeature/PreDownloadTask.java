/*
 * The single-module form of the deferred pre-download: on init success it calls preDownloadNow
 * with the stored name and priority.
 */
package com.uc.wamafeature;

import com.alrivik.feature.download.Priority;

public final class PreDownloadTask implements com.alrivik.feature.wama.callback.InitCallback2 {
    public final String moduleName;
    public final Priority downloadPriority;

    public PreDownloadTask(String name, Priority priority) {
        moduleName = name;
        downloadPriority = priority;
    }

    @Override
    public final void onSuccess() {
        WamaTransferModule.preDownloadNow(moduleName, downloadPriority);
    }

    @Override
    public void onError() {

    }
}
