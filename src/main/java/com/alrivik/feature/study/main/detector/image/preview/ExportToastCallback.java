/*
 * Export callback whose only visible effect is a toast when exported files are ready. Errors,
 * results, upload status and cancellation are received and ignored.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

class ExportToastCallback implements ExportCallback {

    ExportToastCallback(ScanPdfExportPresenter helper) {
    }

    @Override
    public void onError(int code, String message) {

    }

    @Override
    public void onExportResult(IExportManager.ExportResultType exportResultType, Object result) {

    }

    @Override
    public void onFilesReady(String[] strings, ExportCallback.ExportParams exportParams) {
        // Shown on every call with duration argument 0; the text is a fixed string resource.
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfLongImageCombineJumpHelper_5792920c), 0);
    }

    @Override
    public void onUploadStatus(FileUploadRecord fileUploadRecord, int status, String message) {

    }

    @Override
    public void onUploadStatusWithType(FileUploadRecord fileUploadRecord, int status, String message, int progress) {

    }

    /**
     * Cancellation shows nothing, so a cancelled export ends without a toast.
     */
    @Override
    public void onExportCancelled() {

    }
}
