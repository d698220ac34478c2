/*
 * Passes export results back to the preview presenter and then on to the caller's callback, which
 * the export request holds through a WeakReference. When files are ready it clears the loading
 * state, may queue a share-record task, may hand the files to the share exporter's edit-export
 * helper, broadcasts the first file, and finally forwards the event. Errors are only forwarded.
 * The result, cancel and upload callbacks do nothing.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.edit.export.ExportDetectStrategy;
import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExporter;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;

class PresenterExportCallback implements ExportCallback {
    final PDFExportPreviewPresenter presenter;
    final ExportStateManager exportTask;
    final ShareExportData shareHandler;

    PresenterExportCallback(PDFExportPreviewPresenter presenter, ExportStateManager exportTask, ShareExportData shareHandler) {
        this.presenter = presenter;
        this.exportTask = exportTask;
        this.shareHandler = shareHandler;
    }

    @Override
    public void onExportResult(ExportResultType resultType, Object result) {
    }

    @Override
    public void onFilesReady(String[] filePaths, ExportParams params) {
        // Bundles the paths and params for the share-record runnable below.
        ExportDetectStrategy.ExportTask task = new ExportDetectStrategy.ExportTask(filePaths, params);
        // postValue lets this run from any thread; a null value is what clears the loading state.
        PDFExportPreviewPresenter.getViewModel(this.presenter).getLoadingLiveData().postValue(null);
        if (this.exportTask != null) {
            // The share record is only queued when an ExportStateManager was given.
            ThreadManager.r(2, new ShareRecordRunnable(this, this.exportTask, this.shareHandler, task));
        }

        // The helper export needs all four checks: split enabled (true by default on
        // ExportRequest), a share-exporter reference, an exporter it still points to, and that
        // exporter's helper. If the caller's callback has already been collected, null is passed
        // in its place.
        if (PDFExportPreviewPresenter.getPreviewContext(this.presenter).isSplitEnabled()
                && PDFExportPreviewPresenter.getPreviewContext(this.presenter).getShareHandlerRef() != null
                && PDFExportPreviewPresenter.getPreviewContext(this.presenter).getShareHandlerRef().get() != null
                && PDFExportPreviewPresenter.getPreviewContext(this.presenter).getShareHandlerRef().get().getEditExportHelper() != null) {
            ExportCallback callback = PDFExportPreviewPresenter.getPreviewContext(this.presenter).getCallbackRef() != null
                    ? PDFExportPreviewPresenter.getPreviewContext(this.presenter).getCallbackRef().get() : null;
            ShareExporter sharePresenter = PDFExportPreviewPresenter.getPreviewContext(this.presenter).getShareHandlerRef().get();
            sharePresenter.getEditExportHelper().exportFiles(filePaths, callback, PDFExportPreviewPresenter.getExportSource(this.presenter));
        }

        // Null or empty arrays skip the broadcast, and only the first path is ever sent.
        if (filePaths != null && filePaths.length > 0) {
            String firstPath = filePaths[0];
            ScreenMetrics.instance.sendBroadcast(AppContextHolder.getContext(), firstPath);
        }

        // The caller's callback is reached through its weak reference and is skipped if it has
        // been garbage-collected.
        if (PDFExportPreviewPresenter.getPreviewContext(this.presenter).getCallbackRef() != null) {
            ExportCallback callback = PDFExportPreviewPresenter.getPreviewContext(this.presenter).getCallbackRef().get();
            if (callback != null) {
                callback.onFilesReady(filePaths, params);
            }
        }

    }

    @Override
    public void onError(int errorCode, String errormsg) {
        // Errors reach the caller only while its weakly held callback is still alive; otherwise
        // they are dropped.
        if (PDFExportPreviewPresenter.getPreviewContext(this.presenter).getCallbackRef() != null) {
            ExportCallback callback = PDFExportPreviewPresenter.getPreviewContext(this.presenter).getCallbackRef().get();
            if (callback != null) {
                callback.onError(errorCode, errormsg);
            }
        }

    }

    @Override
    public void onExportCancelled() {
    }

    @Override
    public void onUploadStatusWithType(FileUploadRecord record, int ossId, String remotePath, int uploadType) {
    }

    @Override
    public void onUploadStatus(FileUploadRecord record, int errorCode, String errorMsg) {
    }
}
