/*
 * Saves an export result to ShareExportRecorder under a key built from the share data and the
 * current export title, with the file type taken from the ExportStateManager. The title is read
 * when the runnable runs, not when it is built, so a title change in between is what the record
 * gets. The presenter is reached through the callback's presenter field.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.study.edit.export.ExportDetectStrategy;
import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.feature.study.shareexport.record.ShareRecordKey;

// 以导出标题生成记录键并保存导出结果
public final class ShareRecordRunnable implements Runnable {

    public final PresenterExportCallback callback;

    public final ExportStateManager stateManager;

    public final ShareExportData exportData;

    public final ExportDetectStrategy.ExportTask task;

    public ShareRecordRunnable(PresenterExportCallback callback, ExportStateManager stateManager, ShareExportData exportData, ExportDetectStrategy.ExportTask task) {
        this.callback = callback;
        this.stateManager = stateManager;
        this.exportData = exportData;
        this.task = task;
    }

    @Override
    public final void run() {
        // Read through the presenter's view model at run time, so the callback's presenter has to
        // be set by then.
        String title = PDFExportPreviewPresenter.getViewModel(callback.presenter).getExportTitle();
        ExportStateManager stateManager = this.stateManager;
        ShareRecordKey recordKey = ShareRecordKey.of(this.exportData, title);
        // The file type comes from the state manager, not from the export data.
        ShareExportRecorder.getInstance().saveResult(recordKey, stateManager.fileType, task);
    }

}
