/*
 * Scans ScanPaths.standardDirs with the base FileScanFilter, keeping ScanListenerHub resumed from
 * construction until the scan finishes, and logs under the tag "System".
 */
package com.alrivik.files.scan;

import app.filescan2.ScanPaths;

public class SystemScanTask extends FileScanTask {
    public SystemScanTask() {
        super(ScanPaths.standardDirs, new FileScanFilter());
        ScanListenerHub.SingletonHolder.getInstance().resume();
    }

    @Override
    protected void onScanFinish() {
        ScanListenerHub.SingletonHolder.getInstance().pause();
        super.onScanFinish();
    }

    @Override
    protected String getTag() {
        return "System";
    }
}
