/*
 * Handles the two outcomes of the compress popup for the preview presenter. Confirming the low
 * level first runs the presenter's SVIP purchase check, and SvipCheckCallback2 finishes that path.
 * Any other level starts the compressed export at once. Cancelling reads the presenter's export
 * request and reports a cancel click on a background thread.
 */
package com.alrivik.feature.study.edit.pdfexport;

import compressdialog.CompressPopDialog;

import com.alrivik.feature.study.edit.pdfexport.compress.CompressStatus;
import com.ucweb.common.util.thread.ThreadManager;

// 压缩选项回调：低压缩需先校验会员权益，取消时上报
class CompressListener implements CompressPopDialog.CompressListener {

    final PDFExportPreviewPresenter presenter;

    CompressListener(PDFExportPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm(CompressStatus status) {
        PDFExportPreviewPresenter presenter = this.presenter;
        // Only COMPRESS_LOW goes through the rights check, and the chosen status rides inside the
        // callback so it is still known when the check answers.
        if (status == CompressStatus.COMPRESS_LOW) {
            PDFExportPreviewPresenter.getSVIPHelper(presenter).checkAndOpenPurchase("camera_pdf_compress", "PDF", null, new SvipCheckCallback2(this, status));
        } else {
            PDFExportPreviewPresenter.startCompressExport(presenter, status);
        }
    }

    @Override
    public void onCancel() {
        PDFExportPreviewPresenter presenter = this.presenter;
        ExportRequest exportRequest = PDFExportPreviewPresenter.getPreviewContext(presenter);
        ThreadManager.execute(() -> PdfStatReporter.reportCompressPopClick(exportRequest, "cancel", null));
    }

}
