/*
 * Scans ScanPaths.wechatDirs with WeiXinScanFilter, keeping ScanListenerHub resumed from
 * construction until the scan finishes, and logs under the tag "WeiXin".
 */
package com.alrivik.files.scan;

import app.filescan2.ScanPaths;

public class WeiXinScanTask extends FileScanTask {
    public WeiXinScanTask() {
        super(ScanPaths.wechatDirs, new FileScanFilter.WeiXinScanFilter());
        ScanListenerHub.SingletonHolder.getInstance().resume();
    }

    @Override
    protected void onScanFinish() {
        ScanListenerHub.SingletonHolder.getInstance().pause();
        super.onScanFinish();
    }

    @Override
    protected String getTag() {
        return "WeiXin";
    }
}
