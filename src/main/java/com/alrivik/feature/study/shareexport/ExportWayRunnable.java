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
        DefaultShareExportHandler handler = this.handler;
        AbsShareExportHandler.HandleWay runType = handler.resolveHandleWay();
        AbsShareExportHandler.HandleWay handleWay = AbsShareExportHandler.HandleWay.PanelToHome;
        // Any handle way other than PanelToHome or PanelToAsset exports directly and retries once
        // preparation is done.
        if (runType != handleWay && handler.resolveHandleWay() != AbsShareExportHandler.HandleWay.PanelToAsset) {
            // Direct export: prepare (auto-name/tags wait for the pages), then start the export.
            handler.checkBeforeExport(new RetryExportRunnable(handler));
            return;
        }
        // Panel ways: the share/export panel built from the request's ShareExportConfig (the
        // handler's showShareExportDialogInner path, which checks first and then shows the dialog).
        handler.showShareExportDialogInner(handler.mHandlerConfig.getParser());
    }
}
