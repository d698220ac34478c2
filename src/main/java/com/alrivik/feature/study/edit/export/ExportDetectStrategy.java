/*
 * Defines how an export source checks for an earlier export and publishes the answer as LiveData,
 * plus the task object whose identity ExportStateManager compares.
 */
package com.alrivik.feature.study.edit.export;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ShareExportData;

public interface ExportDetectStrategy {

    MutableLiveData<Boolean> getPreCheckResult();

    /**
     * Implementations publish their answer through getPreCheckResult instead of returning it.
     */
    void preCheck(@NonNull ShareExportData data, @NonNull String fileId);

    /**
     * ExportStateManager.confirmExport compares these by reference, so the same instance must be
     * passed back.
     */
    class ExportTask {
        public final String[] paths;
        public ExportCallback.ExportParams callback;

        public ExportTask(String[] paths, ExportCallback.ExportParams callback) {
            this.paths = paths;
            this.callback = callback;
        }
    }
}
