package com.alrivik.feature.study.shareexport;

/**
 * Chooses between opening the export panel and exporting straight after preparation.
 */
public final class ExportWayRunnable implements Runnable {
    public final DefaultShareExportHandler handler;

    public ExportWayRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        boolean shouldSkipUpload;
        DefaultShareExportHandler handler = this.handler;
        AbsShareExportHandler.HandleWay runType = handler.resolveHandleWay();
        AbsShareExportHandler.HandleWay handleWay = AbsShareExportHandler.HandleWay.PanelToHome;
        // Any handle way other than PanelToHome or PanelToAsset exports directly and retries once
        // preparation is done.
        if (runType != handleWay && handler.resolveHandleWay() != AbsShareExportHandler.HandleWay.PanelToAsset) {
            handler.exportProviders(handler.mLoadingToastTip);
            handler.runAfterPrepare(new RetryExportRunnable(handler));
            return;
        }
        // Upload is skipped only when the handler allows it and the export config asks for it; a
        // null config means upload.
        if (handler.shouldSkipUpload() && ((ShareExportRequestConfig) handler.mHandlerConfig).getExportConfig() != null) {
            shouldSkipUpload = handler.mHandlerConfig.getExportConfig().isSkipUpload();
        } else {
            shouldSkipUpload = false;
        }
        handler.mHandlerConfig.getPanelConfig().setSkipUpload(shouldSkipUpload);
        handler.showExportPanel(handler.mHandlerConfig.getPanelConfig());
    }
}
