/*
 * Delivers a generated picture PDF to the export callback. Its single path is tagged with the
 * stored result type, which falls back to PDF when the type is null.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

public final class PdfResultDelegate implements android.webkit.ValueCallback<PicturesPDFResult> {
    public final ExportCallback callback;
    public final IExportManager.ExportResultType resultType;

    /**
     * exportCallback must be non-null, because onReceiveValue uses it without a check.
     */
    public PdfResultDelegate(ExportCallback exportCallback, IExportManager.ExportResultType exportResultType) {
        this.callback = exportCallback;
        this.resultType = exportResultType;
    }

    @Override
    public final void onReceiveValue(PicturesPDFResult obj) {
        // The result must be non-null; its one PDF path is the only entry reported.
        String[] strArr = {((PicturesPDFResult) obj).getPDFFilePath()};
        ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
        IExportManager.ExportResultType exportResultType = this.resultType;
        // Only a null type is replaced. Any other type, even a non-PDF one, is passed through
        // unchanged.
        if (exportResultType == null) {
            exportResultType = IExportManager.ExportResultType.PDF;
        }
        exportParams.resultType = exportResultType;
        this.callback.onFilesReady(strArr, exportParams);
    }
}
