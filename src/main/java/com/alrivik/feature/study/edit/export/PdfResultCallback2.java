/*
 * Wraps a finished picture PDF into an export result: the PDF path becomes the only file, tagged
 * with the given result type, or PDF when none was given.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

public final class PdfResultCallback2 implements android.webkit.ValueCallback<PicturesPDFResult> {
    public final ExportCallback callback;
    public final IExportManager.ExportResultType exportType;

    /**
     * exportCallback must be non-null; onReceiveValue calls it without a check.
     */
    public PdfResultCallback2(ExportCallback exportCallback, IExportManager.ExportResultType exportResultType) {
        this.callback = exportCallback;
        this.exportType = exportResultType;
    }

    @Override
    public final void onReceiveValue(PicturesPDFResult obj) {
        // A null result throws NullPointerException here.
        String[] strArr = {((PicturesPDFResult) obj).getPDFFilePath()};
        ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
        IExportManager.ExportResultType exportResultType = this.exportType;
        // For example, a null type reports PDF, and a non-null type is passed through unchanged.
        if (exportResultType == null) {
            exportResultType = IExportManager.ExportResultType.PDF;
        }
        exportParams.resultType = exportResultType;
        this.callback.onFilesReady(strArr, exportParams);
    }
}
