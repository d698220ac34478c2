/*
 * Same saved-state rule as the other export handler, built on QuanoVelHandler. An export is saved
 * when the base says so or when the refresh count equals the selected index. After files are
 * ready, the selected index is set to the refresh count, so the next check passes until the count
 * changes.
 */
package app.study.remover;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.paint.QuanoVelHandler;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;

import app.scan3.ScanTaskBuilder;

class ExportTaskWithCheck extends QuanoVelHandler {
    final PaintRemoveController2 owner;

    ExportTaskWithCheck(PaintRemoveController2 controller, String paintPath, ScanTaskBuilder sessionInfo, PaintViewModel viewModel) {
        super(paintPath, sessionInfo, viewModel);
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
        // Set after super returns, so the marker moves only once the base handler's file handling
        // is done.
        PaintRemoveController2.setSelectedIndex(owner, PaintRemoveController2.getRefreshCount(owner));
    }
}
