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
    final boolean[] pending;
    final ExportCallback listener;
    final ShareExportManager manager;

    CloudUploadListener(ShareExportManager shareExportManager, boolean[] zArr, ExportStateManager exportStateManager, ShareExportData shareExportData, String str, ExportDetectStrategy.ExportTask exportTask, long j, ExportCallback uploadListener) {
        this.manager = shareExportManager;
        this.pending = zArr;
        this.stateManager = exportStateManager;
        this.exportData = shareExportData;
        this.fromType = str;
        this.exportTask = exportTask;
        this.listener = uploadListener;
    }

    @Override
    public void onUploadStatusWithType(FileUploadRecord fileUploadRecord, int i, String str, int i2) {
        CamExportLog.logInfo("ShareExportManager", "upload to cloud " + i + "  " + str);
        if (i == 2 || i == 0) {
            boolean[] zArr = this.pending;
            if (zArr[0]) {
                this.stateManager.confirmExport(this.exportData, this.fromType, IExportManager.ExportType.CLOUD_DRIVE, this.exportTask);
                // (The decompiled body then read the manager's share config and the clock and dropped
                // both; ShareExportManager has no share config, so those dead reads are left out.)
            }
            // The flag is cleared even when it was already false, so later callbacks never confirm
            // again.
            zArr[0] = false;
        }
        // Every status is passed on to the outer listener, whether or not it ended the pending
        // phase.
        this.listener.onUploadStatusWithType(fileUploadRecord, i, str, i2);
    }

    @Override
    public void onUploadStatus(FileUploadRecord fileUploadRecord, int i, String str) {
        onUploadStatusWithType(fileUploadRecord, i, str, 0);
    }
}
