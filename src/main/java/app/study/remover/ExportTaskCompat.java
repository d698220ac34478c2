/*
 * Export handler whose saved state follows the controller's counters. An export counts as saved
 * when the base handler says so, or when the refresh count equals the selected index. Once files
 * are ready, the selected index is set to the refresh count, so a later check with no new refresh
 * reports saved.
 */
package app.study.remover;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.paint.PaintExportHandler;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;

import app.scan3.ScanTaskBuilder;

class ExportTaskCompat extends PaintExportHandler {
    final PaintRemoveController2 owner;

    ExportTaskCompat(PaintRemoveController2 controller, String paintPath, ScanTaskBuilder scanTaskBuilder, PaintViewModel paintViewModel) {
        super(paintPath, scanTaskBuilder, paintViewModel);
        this.owner = controller;
    }

    @Override
    protected boolean isAssetSaved() {
        return super.isAssetSaved()
                || PaintRemoveController2.getRefreshCount(owner) == PaintRemoveController2.getSelectedIndex(owner);
    }


    @Override
    public void onFilesReady(String[] filePaths, ExportCallback.ExportParams exportParams) {
        super.onFilesReady(filePaths, exportParams);
        // Runs only after the base handler's onFilesReady has returned, so the marker advances
        // after that processing.
        PaintRemoveController2.setSelectedIndex(owner, PaintRemoveController2.getRefreshCount(owner));
    }

}
