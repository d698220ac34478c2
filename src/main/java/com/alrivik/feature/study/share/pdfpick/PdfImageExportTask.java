/*
 * Runnable that sends one "screen shown" statistic for the pick session. The presenter runs it
 * through ThreadManager.execute when it is built.
 */
package com.alrivik.feature.study.share.pdfpick;

import com.alrivik.feature.study.share.ScanPdfStatHelper;

public final class PdfImageExportTask implements Runnable {

    public final PdfImagePickParams params;

    public PdfImageExportTask(PdfImagePickParams pdfImagePickParams) {
        this.params = pdfImagePickParams;
    }

    @Override
    public final void run() {
        PdfImagePickParams params = this.params;
        // Any type other than IMAGE, null included, takes the page branch.
        if (params.getType() == PdfImagePickType.IMAGE) {
            ScanPdfStatHelper.onExtractPicShow(params.getSourceId(), params.isExternal() ? "external_pdf_tools" : "format_convert");
        } else {
            ScanPdfStatHelper.onExtractPageShow(params.getSourceId(), params.isExternal() ? "external_pdf_tools" : "format_convert");
        }
    }
}
