/*
 * Export callback that shows a toast when files are ready and then schedules ResetExportStateTask
 * 100 ms later. That task clears the error live data and marks the export done. Errors and all
 * other notifications are ignored.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

class ExportToastCallback implements ExportCallback {
    final PDFExportPreviewPresenter presenter;

    ExportToastCallback(PDFExportPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFilesReady(String[] filePaths, ExportParams exportParams) {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PDFExportPreviewPresenter_0bbf73bf), 0);
        // The reset task reads the presenter through this callback, so it acts on the same
        // presenter that built it.
        ThreadManager.postDelayed(2, new ResetExportStateTask(this), 100);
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
