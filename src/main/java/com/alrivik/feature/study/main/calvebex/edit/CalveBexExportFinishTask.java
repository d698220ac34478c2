/*
 * UI-thread step that ends a cloud export. It resets the handler's export state through
 * startExport and then, if a callback was given, hands it the file urls and export params.
 * CalveBexExportRunnable is what posts it.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import com.alrivik.feature.study.main.export.ExportCallback;

public final class CalveBexExportFinishTask implements Runnable {
    public final ExportCallback callback;
    public final CalveBexExportHandler outer;
    public final ExportCallback.ExportParams result;
    public final String[] urls;

    public CalveBexExportFinishTask(CalveBexExportHandler calveBexExportHandler, ExportCallback exportCallback, String[] fileUrls, ExportCallback.ExportParams exportParams) {
        this.outer = calveBexExportHandler;
        this.callback = exportCallback;
        this.urls = fileUrls;
        this.result = exportParams;
    }

    @Override
    public final void run() {
        this.outer.startExport();
        ExportCallback exportCallback = this.callback;
        if (exportCallback != null) {
            exportCallback.onFilesReady(this.urls, this.result);
        }
    }
}
