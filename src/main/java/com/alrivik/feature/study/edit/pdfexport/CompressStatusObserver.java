package com.alrivik.feature.study.edit.pdfexport;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.pdfexport.compress.CompressStatus;

/**
 * Hands a compress level chosen in the popup to the presenter.
 */
class CompressStatusObserver implements Observer<CompressStatus> {

    final PDFExportPreviewPresenter presenter;

    CompressStatusObserver(PDFExportPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(CompressStatus status) {
        PDFExportPreviewPresenter.onCompressStatusChanged(presenter, status);
    }
}
