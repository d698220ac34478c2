/*
 * Adds page images as assets by handing login, rights and stat work to a CyleRioExportHelper built
 * around this handler. beginAddAsset first runs the helper's preparation step. Only in that step's
 * completion callback does it start the export and wait on pending futures before adding. The
 * login hooks only forward to the helper's stat reporting, so the handler keeps no state of its
 * own beyond the helper.
 */
package com.alrivik.feature.study.edit.export;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.EditTypeUtil;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.shareexport.AddAssetImageExportHandler;
import com.alrivik.feature.study.shareexport.AssetShareExportConfig;
import com.alrivik.feature.study.shareexport.CamExportLog;
import com.alrivik.feature.study.shareexport.ExportItemSource;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import paper.result.controller.CyleRioFacade;

/**
 * Export handler that adds page images as assets, delegating login, rights checks and stats to
 * CyleRioExportHelper.
 */
public class CyleRioExportPresenter extends AddAssetImageExportHandler {

    /**
     * Created once in the constructor and used by every override, so all export and stat calls go
     * through one helper.
     */
    private final CyleRioExportHelper<ExportItemSource, AssetShareExportConfig> exportPresenter;

    public CyleRioExportPresenter(@NonNull final CyleRioContext editContext, @NonNull final CyleRioViewModel viewModel,
                                    @NonNull final CameraSVIPHelper cameraSVIPHelper, @NonNull final CyleRioFacade pagesManager,
                                    WindowManager2 windowManager) {
        // The category key comes from the edit context's tab id, so the same presenter serves
        // several tabs under different keys.
        super(EditTypeUtil.getCategoryKey(editContext.getTabId()), windowManager);
        // Passing this lets the helper call back into this handler during the export it drives.
        exportPresenter = new CyleRioExportHelper<>(editContext, viewModel, cameraSVIPHelper, pagesManager, this);
    }

    @Override
    public void beginAddAsset() {
        CamExportLog.logInfo("add_asset", "begin add image");
        // The boolean given to the callback is ignored, so startExport and waitFuturesThenAdd run
        // whatever that value is.
        exportPresenter.prepareExportStats(aBoolean -> {
            CamExportLog.logInfo("add_asset", "login and check right finish");
            exportPresenter.startExport();
            // This runs after startExport, so the export is started before the handler waits on
            // futures and adds images.
            waitFuturesThenAdd();
        });
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        exportPresenter.reportExportStat(isLogin);
    }

    @Override
    public void onBeforeLoginDialog() {
        // Reports the default stat before the login dialog shows; onLoginStateChanged later
        // reports the outcome.
        exportPresenter.reportExportStatDefault();
    }

}
