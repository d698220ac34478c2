/*
 * Receives image-export results for local saves and shows a single toast on the first
 * onFilesReady, ignoring every other callback. All callbacks created for one batch share one
 * boolean array, so saving several images still produces one toast.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

class ImageExportCallback implements ExportCallback {
    /**
     * One-element array shared by reference with the other callbacks of the same batch; element 0
     * turns true after the first ready result and stays true.
     */
    final boolean[] exportedFlag;

    ImageExportCallback(PdfImageExportManager manager, boolean[] exportedFlag) {
        this.exportedFlag = exportedFlag;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
    }

    @Override
    public void onUploadStatus(FileUploadRecord fileUploadRecord, int status, String urlFromLog) {
    }

    @Override
    public void onFilesReady(String[] exportFiles, ExportCallback.ExportParams params) {
        boolean[] exportedFlag = this.exportedFlag;
        // With three images saved, the first onFilesReady sets the flag and shows the toast, and
        // the second and third return here.
        if (exportedFlag[0]) {
            return;
        }
        exportedFlag[0] = true;
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfExportImageHelper_cdfa9b7e), 0);
    }

    @Override
    public void onUploadStatusWithType(FileUploadRecord fileUploadRecord, int errorCode, String errorMessage, int status) {
    }

    @Override
    public void onExportCancelled() {
    }

    @Override
    public void onExportResult(IExportManager.ExportResultType resultType, Object value) {
    }
}
