/*
 * Starts a local JPEG export on a direct share export handler, using the file name its view model
 * holds when the task runs.
 */
package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import com.alrivik.feature.study.main.export.IExportManager;

public final class JpegLocalExportRunnable implements Runnable {
    public final DirectShareExportHandler handler;

    public JpegLocalExportRunnable(DirectShareExportHandler handler) {
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        DirectShareExportHandler handler = this.handler;
        // The name is read at run time, so a rename made after the task was created but before it
        // runs is picked up.
        handler.mExportFileName = handler.mViewModel.getFileName().getValue();
        handler.onResult(false, true, new Pair<>(IExportManager.ExportResultType.JPEG, IExportManager.ExportType.LOCAL));
    }
}
