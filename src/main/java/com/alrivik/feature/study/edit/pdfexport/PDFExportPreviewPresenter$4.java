/*
 * Reports the all-tools click statistic with the preview's biz and its from-MeltaBex flag;
 * onAllToolsClick queues it on thread 2 right after it shows the all-tools dialog.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.study.share.ScanPdfStatHelper;

class PDFExportPreviewPresenter$4 implements Runnable {
    final PDFExportPreviewPresenter presenter;

    PDFExportPreviewPresenter$4(PDFExportPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        PDFExportPreviewPresenter presenter = this.presenter;
        ScanPdfStatHelper.sendPdfAllToolsClick(PDFExportPreviewPresenter.getPreviewContext(presenter).getBiz(),
                PDFExportPreviewPresenter.getPreviewContext(presenter).isFromMeltaBex());
    }
}
