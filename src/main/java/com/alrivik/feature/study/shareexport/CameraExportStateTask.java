/*
 * Reports a return-to-system stat, passing whether the cloud drive entry is visible in the
 * controller's view model.
 */
package com.alrivik.feature.study.shareexport;

import app.scan.visualresult.VisualResultStats;

public final class CameraExportStateTask
implements Runnable {
    public final CameraShareExportController.ShareExportWindowCallback controller;

    public CameraExportStateTask(CameraShareExportController.ShareExportWindowCallback shareExportWindowCallback) {
        this.controller = shareExportWindowCallback;
    }

    @Override
    public final void run() {
        // A null or false visibility value both count as not visible.
        boolean cloudDriveVisible = (Boolean)this.controller.getViewModel().getCloudDriveVisible().getValue() == Boolean.TRUE;
        VisualResultStats.reportReturnToSystem(cloudDriveVisible);
    }
}
