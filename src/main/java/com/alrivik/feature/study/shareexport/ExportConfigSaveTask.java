package com.alrivik.feature.study.shareexport;

import app.scan.visualresult.VisualResultStats;

/**
 * Reports a save-to-cloud trigger stat for the handler.
 */
public final class ExportConfigSaveTask implements Runnable {
    public final AbsShareExportHandler handler;

    public ExportConfigSaveTask(AbsShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        AbsShareExportHandler handler = this.handler;
        handler.getClass();
        // Any exception from the stat call is swallowed, so the task never throws to whoever runs
        // it.
        try {
            VisualResultStats.reportSaveCloudTrigger(handler.mBizName, handler.mHandlerConfig.getStatParams());
        } catch (Exception e) {
        }
    }
}
