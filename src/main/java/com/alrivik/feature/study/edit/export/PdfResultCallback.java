/*
 * Adapts a finished picture-to-PDF result into ExportCallback.onFilesReady, passing one file path
 * and a result type.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

public final class PdfResultCallback implements ValueCallback<PicturesPDFResult> {
    public final ExportCallback exportCallback;
    public final IExportManager.ExportResultType resultType;

    public PdfResultCallback(ExportCallback exportCallback, final IExportManager.ExportResultType resultType) {
        this.exportCallback = exportCallback;
        this.resultType = resultType;
    }

    @Override
    public final void onReceiveValue(PicturesPDFResult value) {
        // A null value throws here, before the callback is called.
        String[] filePaths = {((PicturesPDFResult) value).getPDFFilePath()};
        ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
        // A null resultType falls back to PDF, so the callback always receives a set type.
        exportParams.resultType = resultType == null ? IExportManager.ExportResultType.PDF : resultType;
        exportCallback.onFilesReady(filePaths, exportParams);
    }
}
