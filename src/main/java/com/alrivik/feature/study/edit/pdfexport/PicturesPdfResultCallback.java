/*
 * Turns a PicturesPDFResult into ExportCallback calls: code 0 reports the one generated PDF path
 * through onFilesReady with null params, and any other code passes the code and message to
 * onError.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

public final class PicturesPdfResultCallback implements ValueCallback {

    public final ExportCallback exportCallback;

    public PicturesPdfResultCallback(ExportCallback exportCallback) {
        this.exportCallback = exportCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value must be a non-null PicturesPDFResult; a null value throws at getCode.
        PicturesPDFResult pdfResult = (PicturesPDFResult) obj;
        int code = pdfResult.getCode();
        ExportCallback exportCallback = this.exportCallback;
        if (code == 0) {
            exportCallback.onFilesReady(new String[]{pdfResult.getPDFFilePath()}, null);
        } else {
            exportCallback.onError(pdfResult.getCode(), pdfResult.getMessage());
        }
    }
}
