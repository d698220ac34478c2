/*
 * Hops from runWithFileNameCheck onto the UI thread, where it posts a CalveBexExportFinishTask
 * carrying the same handler, callback, urls and params.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.ucweb.common.util.thread.ThreadManager;

public final class CalveBexExportRunnable implements Runnable {
    public final ExportCallback callback;
    public final CalveBexExportHandler outer;
    public final ExportCallback.ExportParams result;
    public final String[] urls;

    public CalveBexExportRunnable(CalveBexExportHandler calveBexExportHandler, ExportCallback exportCallback, String[] fileUrls, ExportCallback.ExportParams exportParams) {
        this.outer = calveBexExportHandler;
        this.callback = exportCallback;
        this.urls = fileUrls;
        this.result = exportParams;
    }

    @Override
    public final void run() {
        CalveBexExportHandler calveBexExportHandler = this.outer;
        String[] fileUrls = this.urls;
        ExportCallback.ExportParams exportParams = this.result;
        // getClass() throws NullPointerException when outer is null, so a missing handler fails
        // here on the calling thread rather than later on the UI thread.
        calveBexExportHandler.getClass();
        ThreadManager.runOnUiThread(new CalveBexExportFinishTask(calveBexExportHandler, this.callback, fileUrls, exportParams));
    }
}
