/*
 * Export callback that, when files are ready, checks that the first path exists and posts a
 * presenter task with that path through ThreadManager. Null or empty path arrays and missing files
 * are ignored. Errors and the other notifications do nothing, so onExportDone is never called from
 * here.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.ucweb.common.util.thread.ThreadManager;
import app.file2.FileUtils3;

class SavePdfCallback implements ExportCallback {
    final PDFExportPreviewPresenter presenter;

    SavePdfCallback(PDFExportPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFilesReady(String[] filePaths, ExportParams exportParams) {
        if (filePaths == null || filePaths.length == 0) {
            return;
        }
        // Only the first path is used; any extra paths are ignored.
        String path = filePaths[0];
        // The existence check runs on the calling thread, before the task is posted.
        if (FileUtils3.exists(path)) {
            ThreadManager.post(new PDFExportPreviewPresenter$17(presenter, path));
        }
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
