/*
 * ExportCallback whose every method does nothing. The presenter passed to the constructor is not
 * kept, so an export run with this callback gets no UI, statistics or onExportDone call from this
 * side.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;

class NoOpExportCallback implements ExportCallback {
    NoOpExportCallback(PDFExportPreviewPresenter presenter) {
    }

    /**
     * Even ready files are dropped here, so the export is never marked done through this callback.
     */
    @Override
    public void onFilesReady(String[] filePaths, ExportParams exportParams) {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
    }

    @Override
    public void onUploadStatusWithType(FileUploadRecord fileRecord, int curFile, String url, int percent) {
    }

    @Override
    public void onUploadStatus(FileUploadRecord fileRecord, int status, String url) {
    }

    @Override
    public void onExportCancelled() {
    }

    @Override
    public void onExportResult(IExportManager.ExportResultType type, Object result) {
    }
}
