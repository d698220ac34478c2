/*
 * Finishes an export once its files are ready. It wraps the URLs and export parameters in an
 * ExportTask and stores it in the ShareExportRecorder singleton, under a key built from the share
 * data and file name. It then confirms the task as a LOCAL export with the ExportStateManager and
 * completes the future's Completer with it. A PC result type also records the task under the
 * callback's own result type and marks it exported to CLOUD_DRIVE.
 */
package com.alrivik.feature.study.shareexport;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.export.ExportDetectStrategy;
import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.feature.study.shareexport.record.ShareRecordKey;

public final class CloudExportRunnable implements Runnable
{
    public final ExportCallback.ExportParams callback;
    /**
     * Only set is called on it, as the last step of run.
     */
    public final CallbackToFutureAdapter.Completer completer;
    public final String fileName;
    public final ExportStateManager exporter;
    public final ShareExportData params;
    public final IExportManager.ExportResultType resultType;
    public final String[] urls;
    
    public CloudExportRunnable(final String[] urls, final ExportCallback.ExportParams callback, final String fileName, final ExportStateManager exporter, final ShareExportData params, final IExportManager.ExportResultType resultType, final CallbackToFutureAdapter.Completer completer) {
        this.urls = urls;
        this.callback = callback;
        this.fileName = fileName;
        this.exporter = exporter;
        this.params = params;
        this.resultType = resultType;
        this.completer = completer;
    }
    
    @Override
    public final void run() {
        final ExportDetectStrategy.ExportTask exportTask = new ExportDetectStrategy.ExportTask(this.urls, this.callback);
        final ExportStateManager exporter = this.exporter;
        final ShareExportData params = this.params;
        final String fileName = this.fileName;
        final ShareRecordKey of = ShareRecordKey.of(params, fileName);
        // The record is saved under the exporter's file type before confirmExport, so the task is
        // already stored when the export is confirmed.
        ShareExportRecorder.getInstance().saveResult(of, exporter.fileType, exportTask);
        exporter.confirmExport(params, fileName, IExportManager.ExportType.LOCAL, exportTask);
        if (this.resultType == IExportManager.ExportResultType.PC) {
            final ExportCallback.ExportParams callback = exportTask.callback;
            if (callback != null) {
                final IExportManager.ExportResultType resultType = callback.resultType;
                if (resultType != null) {
                    final IExportManager.ExportType cloudDrive = IExportManager.ExportType.CLOUD_DRIVE;
                    final ShareRecordKey of2 = ShareRecordKey.of(params, fileName);
                    final ExportDetectStrategy.ExportTask result = ShareExportRecorder.getInstance().getResult(of2, resultType);
                    // Nothing is stored yet for this result type, so this task is stored and
                    // marked as exported to cloud drive.
                    if (result == null) {
                        ShareExportRecorder.getInstance().saveResult(of2, resultType, exportTask);
                        ShareExportRecorder.getInstance().markExported(of2, resultType, cloudDrive);
                    }
                    else if (exportTask == result) {
                        ShareExportRecorder.getInstance().markExported(of2, resultType, cloudDrive);
                    }
                }
            }
        }
        // The future completes only after all recording above, so whoever waits on it gets the
        // task once the records are written.
        this.completer.set(exportTask);
    }
}
