/*
 * Scans the directories in ScanPaths.qqDirs with the base FileScanFilter, keeping ScanListenerHub
 * resumed from construction until the scan finishes, and logs under the tag "QQ".
 */
package com.alrivik.files.scan;

import app.filescan2.ScanPaths;

/**
 * Scan task of qq directories
 */
public class QQScanTask extends FileScanTask {

    public QQScanTask() {
        super(ScanPaths.qqDirs, new FileScanFilter());
        ScanListenerHub.SingletonHolder.getInstance().resume();
    }

    @Override
    protected void onScanFinish() {
        ScanListenerHub.SingletonHolder.getInstance().pause();
        super.onScanFinish();
    }

    @Override
    protected String getTag() {
        return "QQ";
    }
}
