/*
 * Receives the PDF build result, closes the presenter's trace when one exists, and routes the
 * outcome to the wrapped ExportCallback. Code 0 means success: the single output path is stored on
 * the presenter as the watermark PDF file and passed to onFilesReady. Any other code goes to
 * onError with the result's message.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

import pdf.export.tracing.PdfExportTracer;

public final class PdfResultCallback implements ValueCallback {
    public final PDFExportPreviewPresenter.PdfBuildTask presenterRef;
    public final ExportCallback callback;

    public PdfResultCallback(PDFExportPreviewPresenter.PdfBuildTask buildTask, ExportCallback exportCallback) {
        this.presenterRef = buildTask;
        this.callback = exportCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        PicturesPDFResult picturesPDFResult = (PicturesPDFResult) obj;
        PDFExportPreviewPresenter presenter = this.presenterRef.presenter;
        // Tracing is optional, and a null trace skips both calls. finishExport runs before
        // endExport, whose flag is true only for code 0.
        if (PDFExportPreviewPresenter.getTrace(presenter) != null) {
            ((PdfExportTracer) PDFExportPreviewPresenter.getTrace(presenter)).finishExport(picturesPDFResult);
            ((PdfExportTracer) PDFExportPreviewPresenter.getTrace(presenter)).endExport(picturesPDFResult.getCode() == 0, "");
        }
        if (picturesPDFResult.getCode() == 0) {
            // The path is stored first and then read back, so the callback receives the array the
            // presenter now holds; params are passed as null.
            PDFExportPreviewPresenter.setWaterMarkPDFFile(presenter, new String[]{picturesPDFResult.getPDFFilePath()});
            this.callback.onFilesReady(PDFExportPreviewPresenter.getWaterMarkPDFFile(presenter), null);
            return;
        }
        this.callback.onError(picturesPDFResult.getCode(), picturesPDFResult.getMessage());
    }
}
