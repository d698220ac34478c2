/*
 * Turns a finished PDF into the ExportCallback result. It passes a one-element path array holding
 * the PDF's file path and ExportParams whose resultType is the one given, or PDF when none was
 * given.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

// 导出拿到pdf文件回调
public final class PdfExportResultCallback implements ValueCallback<PicturesPDFResult> {

    public final ExportCallback callback;
    public final IExportManager.ExportResultType resultType;

    public PdfExportResultCallback(ExportCallback callback, IExportManager.ExportResultType resultType) {
        this.callback = callback;
        this.resultType = resultType;
    }

    @Override
    public final void onReceiveValue(PicturesPDFResult result) {
        // A null result throws NullPointerException on the next line, so the caller must always
        // deliver a result.
        PicturesPDFResult pdfResult = (PicturesPDFResult) result;
        String[] filePaths = new String[]{pdfResult.getPDFFilePath()};
        ExportCallback.ExportParams params = new ExportCallback.ExportParams();
        IExportManager.ExportResultType resultType = this.resultType;
        if (resultType == null) {
            resultType = IExportManager.ExportResultType.PDF;
        }
        params.resultType = resultType;
        this.callback.onFilesReady(filePaths, params);
    }
}
