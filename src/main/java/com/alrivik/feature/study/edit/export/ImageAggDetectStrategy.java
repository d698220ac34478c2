/*
 * Detect strategy that asks ShareExportRecorder whether the export data and file id already have a
 * record for the stored result type. It publishes the answer to a LiveData that starts at false. A
 * true result leaves ExportStateManager's flags as they are; a false result resets them.
 */
package com.alrivik.feature.study.edit.export;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.CamExportLog;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.feature.study.shareexport.record.ShareRecordKey;

public class ImageAggDetectStrategy implements ExportDetectStrategy {

    private final IExportManager.ExportResultType resultType;
    /**
     * Starts at false, so observers first see "no record" until preCheck runs.
     */
    private final MutableLiveData<Boolean> preCheckResult = new MutableLiveData<>(false);

    public ImageAggDetectStrategy(
            @NonNull IExportManager.ExportResultType resultType
    ) {
        this.resultType = resultType;
    }

    @Override
    public MutableLiveData<Boolean> getPreCheckResult() {
        return preCheckResult;
    }

    @Override
    public void preCheck(@NonNull ShareExportData data, @NonNull String fileId) {
        ShareRecordKey key = ShareRecordKey.of(data, fileId);
        boolean hasRecord = ShareExportRecorder.getInstance().hasRecord(key, resultType);
        // setValue must be called on the main thread and notifies observers right away, unlike
        // postValue.
        preCheckResult.setValue(hasRecord);
        CamExportLog.logDebug("ImageAggExportDetectStrategy", "preCheck has record : " + hasRecord + "  " + resultType.toString());
    }

    @Override
    public String toString() {
        return "ImageAgg";
    }

}
