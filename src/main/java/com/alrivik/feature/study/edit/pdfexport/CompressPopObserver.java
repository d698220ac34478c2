package com.alrivik.feature.study.edit.pdfexport;

import androidx.lifecycle.Observer;

/**
 * Opens the compress level popup when the view model's compress-pop channel carries TRUE.
 */
class CompressPopObserver implements Observer<Boolean> {

    final PDFExportPreviewPresenter presenter;

    CompressPopObserver(PDFExportPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(Boolean show) {
        PDFExportPreviewPresenter.showCompressPop(presenter, show);
    }
}
