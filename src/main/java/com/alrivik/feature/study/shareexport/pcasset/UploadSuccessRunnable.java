/*
 * Finishes a successful upload after UploadStateObserver posts this task. It records a success
 * stat with the current upload-state item, then calls finishAddAsset with the fid from getFileId.
 * That call posts the fid, or shows the retry dialog when none is found.
 */
package com.alrivik.feature.study.shareexport.pcasset;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.feature.study.main.export.ExportCallback;

public final class UploadSuccessRunnable implements Runnable {
    public final UploadStateObserver observer;
    public final ExportCallback callback;

    public UploadSuccessRunnable(UploadStateObserver uploadStateObserver, ExportCallback exportCallback) {
        this.observer = uploadStateObserver;
        this.callback = exportCallback;
    }

    @Override
    public final void run() {
        UploadStateObserver uploadStateObserver = this.observer;
        PcAssetExportManager manager = uploadStateObserver.manager;
        AssetItem uploadItem = (AssetItem) manager.targetInfo.getUploadState().getValue();
        PcAssetExportManager.getTaskStats(manager).recordAssetResult(true, "success", uploadItem);
        PcAssetExportManager.finishAddAsset(manager, true, PcAssetExportManager.getFileId(manager), this.callback);
    }
}
