/*
 * Export handler for paint-removal results: it tunes the inherited export flow (no auto share, no
 * save dialog, a folder named from a string resource) and reports statistics after an export. Both
 * onFilesReady and exportPhotoInner run the superclass behaviour first, then read the last entry
 * of the view model's task list. When that list is empty or its last entry is null, nothing is
 * reported.
 */
package com.alrivik.feature.study.main.paint;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.viewmodel.RemoveTask;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;

import app.context2.Logger2;
import app.eraser.stats.EraserStatHelper;
import app.quanovel.share.QuanoVelHandler;
import app.scan3.ScanTaskBuilder;

public class PaintExportHandler extends QuanoVelHandler {
    /**
     * Task builder handed to every statistics call made by this handler and its subclass.
     */
    protected ScanTaskBuilder exporter;
    protected final PaintViewModel viewModel;

    public PaintExportHandler(String str, ScanTaskBuilder scanTaskBuilder, PaintViewModel paintViewModel) {
        super(str);
        Logger2.i(scanTaskBuilder);
        Logger2.i(paintViewModel);
        this.exporter = scanTaskBuilder;
        this.viewModel = paintViewModel;
    }

    @Override
    public void onFilesReady(String[] strArr, ExportCallback.ExportParams exportParams) {
        super.onFilesReady(strArr, exportParams);
        RemoveTask removeTask = null;
        PaintViewModel paintViewModel = this.viewModel;
        ArrayList arrayList = (ArrayList) paintViewModel.getTaskList();
        // Only the newest task counts; the assignment inside the condition leaves removeTask null
        // on an empty list. The privilege is consumed only together with a save-success report.
        if (arrayList.size() > 0 && (removeTask = (RemoveTask) arrayList.get(arrayList.size() - 1)) != null) {
            EraserStatHelper.reportSaveSuccess(this.exporter, paintViewModel.getSelectedTool(), removeTask.imagePath, paintViewModel.getLastResultName(), paintViewModel.hasWatermarkTask(), paintViewModel.hasObjectTask(), paintViewModel.hasHandwritingTask());
            EraserStatHelper.consumeEraserPrivilege(this.exporter, paintViewModel);
        }
    }

    @Override
    protected String getFileNamePrefix() {
        // E.g. a folder name resource of X gives the prefix "X_".
        return ResourceUtil.getString(R.string.sk_eraser_cloud_save_folder_name) + "_";
    }

    @Override
    protected boolean enableAutoShare() {
        return false;
    }

    @Override
    protected void exportPhotoInner(IExportManager.ExportResultType iExportManager$ExportResultType) {
        super.exportPhotoInner(iExportManager$ExportResultType);
        PaintViewModel paintViewModel = this.viewModel;
        ArrayList arrayList = (ArrayList) paintViewModel.getTaskList();
        // Same last-task lookup as onFilesReady, but this photo report also carries the last
        // result code, and no privilege is consumed here.
        if (arrayList.size() > 0) {
            RemoveTask removeTask = (RemoveTask) arrayList.get(arrayList.size() - 1);
            if (removeTask != null) {
                EraserStatHelper.reportPhotoSaveSuccess(this.exporter, paintViewModel.getSelectedTool(), removeTask.imagePath, paintViewModel.getLastResultCode(), paintViewModel.getLastResultName(), this.viewModel);
            }
        }
    }

    @Override
    protected boolean enableZenvaDex() {
        return false;
    }

    @Override
    protected boolean enableSaveDialog() {
        return false;
    }

    @Override
    protected String getZenvaDexFolder() {
        // Uses the same resource string as the file prefix, with a leading slash instead of a
        // trailing underscore.
        StringBuilder sb = new StringBuilder("/");
        sb.append(ResourceUtil.getString(R.string.sk_eraser_cloud_save_folder_name));
        return sb.toString();
    }
}
