/*
 * Forwards upload progress from an asset record to the export caller. Each ProgressData becomes a
 * type 1 ExportResult holding (uploaded, total) sizes; it is stored in the tech stats and then
 * sent to onExportResult. startAddAsset and watchUpload install this callback on a record.
 */
package com.alrivik.feature.study.shareexport.pcasset;

import android.util.Pair;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.ProgressData;
import com.alrivik.feature.study.main.export.ExportCallback;

class UploadProgressCallback implements ValueCallback2 {

    final PcAssetExportManager manager;
    final ExportCallback callback;
    final AssetIncreaseTaskRecord record;

    UploadProgressCallback(PcAssetExportManager pcAssetExportManager, ExportCallback exportCallback, AssetIncreaseTaskRecord assetIncreaseTaskRecord) {
            this.manager = pcAssetExportManager;
            this.callback = exportCallback;
            this.record = assetIncreaseTaskRecord;
        }

        @Override
        public void onReceiveValue(Object obj) {
            ProgressData progressData = (ProgressData) obj;
            PcAssetExportManager.ExportResult exportResult = new PcAssetExportManager.ExportResult(1, PcAssetExportManager.getResultType());
            exportResult.sizeProgress = new Pair<>(progressData.getUploadSize(), progressData.getTotal());
            SendPCAssetTechStats taskStats = PcAssetExportManager.getTaskStats(manager);
            Pair<Integer, Integer> pair2 = exportResult.sizeProgress;
            taskStats.recordProgress(pair2.first, pair2.second);
            this.callback.onExportResult(PcAssetExportManager.getResultType(), exportResult);
            // Upload complete: stop listening for progress
            if (exportResult.sizeProgress.first.equals(exportResult.sizeProgress.second) && record != null) {
                this.record.setProgressData(null);
            }
        }
    }
