/*
 * Export handler for restoration results. It keeps the base export flow and adds statistics at
 * export start, result confirmation and share selection, and it asks the presenter to retry once
 * an export starts. The export folder name comes from a string resource.
 */
package com.alrivik.feature.study.main.restoration;

import android.util.Pair;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;

import app.quanovel.share.QuanoVelHandler;

public class RestorationExportHandler extends QuanoVelHandler {

    private final RestorationResultPresenter presenter;
    private final RestorationRequest restorationData;

    public RestorationExportHandler(String entry, RestorationResultPresenter presenter, RestorationRequest restorationData) {
        super(entry);
        this.presenter = presenter;
        this.restorationData = restorationData;
    }

    @Override
    protected void startExport() {
        // The base export runs first, then the save-success stat is logged and the presenter
        // retries.
        super.startExport();
        RestorationStatHelper.logSaveSuccessShow(restorationData);
        presenter.onRetry();
    }

    @Override
    protected String getZenvaDexFolder() {
        return ResourceUtil.getString(R.string.RestorationPhotoExportHandler_2f9f317e);
    }

    @Override
    public void onResultConfirm() {
        super.onResultConfirm();
        RestorationStatHelper.logSaveSuccessClick(restorationData);
    }

    @Override
    public void onShareSelected(Pair<IExportManager.ExportResultType, IExportManager.ExportType> type) {
        super.onShareSelected(type);
        // Only type.first, the result type, is logged, and the export type in type.second is not.
        RestorationStatHelper.logShareBarClick(restorationData, type.first);
    }
}
