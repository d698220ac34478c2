/*
 * Sends a tools helper's progress into the view model's error live data, which the preview window
 * shows as loading text. Progress uses setValue, and finishing posts null to hide the overlay.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.study.main.detector.image.preview.ScanPdfExportPresenter;

class PreviewToolsCallback implements ScanPdfExportPresenter.ProgressListener {
    final PDFExportPreviewToolsHelper helper;

    PreviewToolsCallback(PDFExportPreviewToolsHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onProgress(String msg) {
        PDFExportPreviewToolsHelper.getViewModel(this.helper).getErrorLiveData().setValue(msg);
    }

    @Override
    public void onFinished() {
        PDFExportPreviewToolsHelper.getViewModel(this.helper).getErrorLiveData().postValue(null);
    }
}
