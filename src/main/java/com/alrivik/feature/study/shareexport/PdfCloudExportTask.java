/*
 * Finishes a direct PDF export to the cloud drive: copies the current file name from the view
 * model into the handler, then calls onResult with PDF_DIRECT and CLOUD_DRIVE.
 */
package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import com.alrivik.feature.study.main.export.IExportManager;

public final class PdfCloudExportTask
implements Runnable {
    public final DirectShareExportHandler exportHandler;

    public PdfCloudExportTask(DirectShareExportHandler directShareExportHandler) {
        this.exportHandler = directShareExportHandler;
    }

    @Override
    public final void run() {
        DirectShareExportHandler directShareExportHandler = this.exportHandler;
        // Read before onResult, so the result uses the name as it stands at this moment.
        directShareExportHandler.mExportFileName = directShareExportHandler.mViewModel.getFileName().getValue();
        directShareExportHandler.onResult(false, true, new Pair<IExportManager.ExportResultType, IExportManager.ExportType>(IExportManager.ExportResultType.PDF_DIRECT, IExportManager.ExportType.CLOUD_DRIVE));
    }
}
