/*
 * Defers a batch pre-download until engine initialization succeeds. Once registered as a ready
 * callback, onSuccess hands the stored module list, priority and callback to
 * WamaTransferModule.preDownloadTasksNow.
 */
package com.uc.wamafeature;

import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.callback.PreDownloadCallback;

import java.util.List;

public final class PreDownloadListTask implements com.alrivik.feature.wama.callback.InitCallback2 {
    public final List moduleNames;
    public final Priority downloadPriority;
    public final PreDownloadCallback callback;

    public PreDownloadListTask(List mnames, Priority priority, PreDownloadCallback callback) {
        moduleNames = mnames;
        downloadPriority = priority;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        WamaTransferModule.preDownloadTasksNow(moduleNames, downloadPriority, callback);
    }

    @Override
    public void onError() {
        // DO NOTHING;
    }
}
