package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.Logger2;

/**
 * Shows the export result tip for the handler's current result type, then always finishes the
 * export, whether or not a tip was shown.
 */
public final class ExportResultTipRunnable implements Runnable {

    public final DefaultShareExportHandler handler;

    public ExportResultTipRunnable(DefaultShareExportHandler defaultShareExportHandler) {
        this.handler = defaultShareExportHandler;
    }

    @Override
    public void run() {
        DefaultShareExportHandler defaultShareExportHandler = this.handler;
        // (The config has no log tag; the result type is logged instead.)
        Logger2.i("ShareExportHandler export after pay check: " + defaultShareExportHandler.mExportType.first);
        Object result_type = defaultShareExportHandler.mExportType.first;
        // Long JPEG gets its own tip; the listed PC, share link, asset and PDF bind types get no
        // tip at all; every other type gets the general tip.
        if (result_type == IExportManager.ExportResultType.LONG_JPEG) {
            String str_tip = ResourceUtil.getString(R.string.DefaultShareExportHandler_ff6289d5);
            defaultShareExportHandler.exportProviders(str_tip);
        } else if (result_type != IExportManager.ExportResultType.PC
            && result_type != IExportManager.ExportResultType.SHARE_LINK
            && result_type != IExportManager.ExportResultType.PC_ASSET
            && result_type != IExportManager.ExportResultType.STANDARD_PDF_BIND
            && result_type != IExportManager.ExportResultType.ORIGIN_PIC_PDF_BIND) {
            String str_tip = ResourceUtil.getString(R.string.DefaultShareExportHandler_2f94a692);
            defaultShareExportHandler.exportProviders(str_tip);
        }
        // Runs after either branch, so the export starts even when the result type shows no tip
        // (no finishExport exists; startExport is the handler's export run).
        defaultShareExportHandler.startExport();
    }
}
