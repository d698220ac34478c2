/*
 * Reports a finish-scan click statistic for the handler, with its biz name, its stat params and
 * whether the cloud drive entry is visible.
 */
package com.alrivik.feature.study.shareexport;

import app.scan.visualresult.VisualResultStats;

public final class ShareStateStatRunnable implements Runnable {

    public final /* synthetic */ DefaultShareExportHandler handler;

    public /* synthetic */ ShareStateStatRunnable(DefaultShareExportHandler defaultShareExportHandler) {
        this.handler = defaultShareExportHandler;
    }

    @Override
    public final void run() {
        DefaultShareExportHandler defaultShareExportHandler = this.handler;
        // Visibility counts only when the view model holds Boolean.TRUE; null or false report
        // false.
        VisualResultStats.reportFinishScanClick(
                defaultShareExportHandler.mBizName,
                defaultShareExportHandler.mHandlerConfig.getStatParams(),
                Boolean.TRUE == defaultShareExportHandler.mViewModel.getCloudDriveVisible().getValue());
    }
}
