/*
 * Reports the finish-scan click for a default share export handler, with its business name, config
 * headers and whether the cloud drive is visible.
 */
package com.alrivik.feature.study.shareexport;

import app.scan.visualresult.VisualResultStats;

public final class AutoSaveStateRunnable implements Runnable {
    public final DefaultShareExportHandler handler;

    public AutoSaveStateRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        DefaultShareExportHandler handler = this.handler;
        Boolean value = handler.mViewModel.getCloudDriveVisible().getValue();
        // A null value counts as not visible.
        VisualResultStats.reportFinishScanClick(handler.mBizName, handler.mHandlerConfig.getHeaders(), value == Boolean.TRUE);
    }
}
