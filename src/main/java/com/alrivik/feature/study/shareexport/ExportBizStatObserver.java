package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import app.scan.visualresult.VisualResultStats;

/**
 * Reports an auto-save click for the handler's biz name and stat params on every change, ignoring
 * the emitted value.
 */
public final class ExportBizStatObserver implements Observer {
    public final AbsShareExportHandler handler;

    public ExportBizStatObserver(AbsShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object obj) {
        AbsShareExportHandler handler = this.handler;
        VisualResultStats.reportIdFolderAutoSaveClick(handler.mBizName, handler.mHandlerConfig.getStatParams());
    }
}
