/*
 * Watches the asset upload state LiveData while an add waits; startAddAsset registers it with
 * observeForever. SUCCESS posts UploadSuccessRunnable through ThreadManager.post. FAIL records a
 * failed result and goes to the retry path through finishAddAsset. Both states then remove the
 * observer and clear the progress callback on the current record. UPLOADING attaches a new
 * progress callback to the current record, and other states are ignored.
 */
package com.alrivik.feature.study.shareexport.pcasset;

import androidx.lifecycle.Observer;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.ucweb.common.util.thread.ThreadManager;

class UploadStateObserver implements Observer<ShareExportViewModel.AssetUploadState> {

    final PcAssetExportManager manager;
    final ExportCallback callback;

    UploadStateObserver(PcAssetExportManager pcAssetExportManager, ExportCallback exportCallback) {
        this.manager = pcAssetExportManager;
        this.callback = exportCallback;
    }

    @Override
    public void onChanged(ShareExportViewModel.AssetUploadState state) {
        // The record is read again on every change, so it may differ from the one startAddAsset
        // attached to, or be null.
        final AssetIncreaseTaskRecord changeItem = manager.targetInfo.getCloseLiveData().getValue();
        ULog.e("SendPCAsset", "on finish state change : " + changeItem + " state: " + state);
        if (state == ShareExportViewModel.AssetUploadState.SUCCESS) {
            ThreadManager.post(2, new UploadSuccessRunnable(this, this.callback));
            // Once removed, this instance receives no later state changes, so it finishes the add
            // only once.
            manager.targetInfo.getAssetStateLiveData().removeObserver(this);
            if (changeItem != null) {
                changeItem.setProgressData(null);
            }
        } else if (state == ShareExportViewModel.AssetUploadState.FAIL) {
            AssetItem getUploadState = (AssetItem)manager.targetInfo.getUploadState().getValue();
            SendPCAssetTechStats taskStats = PcAssetExportManager.getTaskStats(manager);
            // The failure branch records the asset result as a failure.
            taskStats.recordAssetResult(false, "fail", getUploadState);
            PcAssetExportManager.finishAddAsset(manager, false, null, this.callback);
            manager.targetInfo.getAssetStateLiveData().removeObserver(this);
            if (changeItem != null) {
                changeItem.setProgressData(null);
            }
        } else if (state == ShareExportViewModel.AssetUploadState.UPLOADING) {
            if (changeItem != null) {
                PcAssetExportManager.watchUpload(manager, callback, changeItem);
            }
        }
    }

}
