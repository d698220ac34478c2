/*
 * Turns an observed Boolean into a share-table label click statistic. true reports the "more"
 * label and false reports "fold", each with the handler's biz name, its stat params and an empty
 * last argument. A null value reports nothing.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import app.scan.visualresult.VisualResultStats;

public final class ShareMoreFoldObserver implements Observer {

    public final /* synthetic */ AbsShareExportHandler handler;

    public /* synthetic */ ShareMoreFoldObserver(AbsShareExportHandler absShareExportHandler) {
        this.handler = absShareExportHandler;
    }

    @Override
    public final void onChanged(Object obj) {
        // Any non-Boolean value throws ClassCastException here.
        Boolean bool = (Boolean) obj;
        BaseExportHandler baseExportHandler = this.handler;
        baseExportHandler.getClass();
        if (bool != null) {
            if (bool.booleanValue()) {
                VisualResultStats.reportShareTableLabelsClick(
                        baseExportHandler.mBizName,
                        baseExportHandler.mHandlerConfig.getStatParams(),
                        "more",
                        "");
            } else {
                VisualResultStats.reportShareTableLabelsClick(
                        baseExportHandler.mBizName,
                        baseExportHandler.mHandlerConfig.getStatParams(),
                        "fold",
                        "");
            }
        }
    }
}
