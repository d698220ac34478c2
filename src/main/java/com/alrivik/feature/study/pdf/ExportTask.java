/*
 * A Runnable that starts PDFExportProcessor.exportPdf for one request. It wraps the callback in
 * ResultPathCallback, so the callback receives only the PDF path instead of the whole result.
 */
package com.alrivik.feature.study.pdf;

import android.webkit.ValueCallback;

public final class ExportTask implements Runnable {
    public final ValueCallback callback;
    public final PicturesPDFRequest request;

    public ExportTask(PicturesPDFRequest request, ValueCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ResultPathCallback resultPathCallback = new ResultPathCallback(callback);
        PDFExportProcessor.exportPdf(request, resultPathCallback);
    }
}
