/*
 * Finishes a direct local export of a Word form: copies the current file name from the view model
 * into the handler, then calls onResult with WORD_FORM and LOCAL.
 */
package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import com.alrivik.feature.study.main.export.IExportManager;

public final class WordExportTask
implements Runnable {
    public final DirectShareExportHandler exportHandler;

    public WordExportTask(DirectShareExportHandler directShareExportHandler) {
        this.exportHandler = directShareExportHandler;
    }

    @Override
    public final void run() {
        DirectShareExportHandler directShareExportHandler = this.exportHandler;
        // Read before onResult, so the result uses the name as it stands at this moment.
        directShareExportHandler.mExportFileName = directShareExportHandler.mViewModel.getFileName().getValue();
        directShareExportHandler.onResult(false, true, new Pair<IExportManager.ExportResultType, IExportManager.ExportType>(IExportManager.ExportResultType.WORD_FORM, IExportManager.ExportType.LOCAL));
    }
}
