/*
 * Finishes a local PC export on the handler. It copies the view model's current file name into the
 * handler's export file name, then reports a result tagged PC and LOCAL through onResult.
 */
package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import com.alrivik.feature.study.main.export.IExportManager;

public final class PcLocalExportRunnable implements Runnable {

    public final /* synthetic */ DirectShareExportHandler handler;

    public /* synthetic */ PcLocalExportRunnable(DirectShareExportHandler directShareExportHandler) {
        this.handler = directShareExportHandler;
    }

    @Override
    public final void run() {
        DirectShareExportHandler directShareExportHandler = this.handler;
        String str = directShareExportHandler.mViewModel.getFileName().getValue();
        // Done before onResult so that call already sees the name; the name is null when the file
        // name holds no value.
        directShareExportHandler.mExportFileName = str;
        Pair pair = new Pair(
                IExportManager.ExportResultType.PC,
                IExportManager.ExportType.LOCAL);
        directShareExportHandler.onResult(false, true, pair);
    }
}
