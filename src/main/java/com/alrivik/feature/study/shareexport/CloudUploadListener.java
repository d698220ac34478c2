/*
 * Forwards cloud upload status to an ExportCallback and, the first time an upload reports status 2
 * or 0, confirms the cloud-drive export through ExportStateManager. The one-slot boolean array is
 * shared with the code that creates the listener, so clearing its flag here is seen by every
 * holder of that array and stops further confirmations.
 */
package com.alrivik.feature.study.shareexport;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.edit.export.ExportDetectStrategy;
import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;

import exportlistener.TransformListener;

// 定义文件上传回调
class CloudUploadListener implements TransformListener {
    final ExportDetectStrategy.ExportTask exportTask;
    final ShareExportData exportData;
    final String fromType;
    final ExportStateManager stateManager;
    /**
     * Slot 0 is the pending flag; only index 0 is read or written.
     */
    final boolean[] pending;
    final ExportCallback listener;
    final ShareExportManager manager;

    CloudUploadListener(ShareExportManager shareExportManager, boolean[] pendingFlags, ExportStateManager exportStateManager, ShareExportData shareExportData, String sourceType, ExportDetectStrategy.ExportTask exportTask, long j, ExportCallback uploadListener) {
        this.manager = shareExportManager;
        this.pending = pendingFlags;
        this.stateManager = exportStateManager;
        this.exportData = shareExportData;
        this.fromType = sourceType;
        this.exportTask = exportTask;
        this.listener = uploadListener;
    }

    @Override
    public void onUploadStatusWithType(FileUploadRecord fileUploadRecord, int uploadStatus, String statusMessage, int expandType) {
        CamExportLog.logInfo("ShareExportManager", "upload to cloud " + uploadStatus + "  " + statusMessage);
        // Statuses 2 and 0 both end the pending state; the flag is cleared even when it was
        // already false, and every status is still passed on to listener.
        if (uploadStatus == 2 || uploadStatus == 0) {
            boolean[] pendingFlags = this.pending;
            if (pendingFlags[0]) {
                this.stateManager.confirmExport(this.exportData, this.fromType, IExportManager.ExportType.CLOUD_DRIVE, this.exportTask);
                // (The decompiled body then read the manager's share config and the clock and dropped
                // both; ShareExportManager has no share config, so those dead reads are left out.)
            }
            pendingFlags[0] = false;
        }
        this.listener.onUploadStatusWithType(fileUploadRecord, uploadStatus, statusMessage, expandType);
    }

    @Override
    public void onUploadStatus(FileUploadRecord fileUploadRecord, int uploadStatus, String statusMessage) {
        // Calls without a type are forwarded with expandType 0.
        onUploadStatusWithType(fileUploadRecord, uploadStatus, statusMessage, 0);
    }
}
