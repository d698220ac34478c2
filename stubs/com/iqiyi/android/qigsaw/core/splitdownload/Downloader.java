// Stand-in for the split framework's downloader interface (com.iqiyi qigsaw, not served by any registry the build
// uses): how the framework hands split downloads to the app.
package com.iqiyi.android.qigsaw.core.splitdownload;

import java.util.List;

public interface Downloader {
    void startDownload(int taskId, List<DownloadRequest> requests, DownloadCallback callback);

    void deferredDownload(int taskId, List<DownloadRequest> requests, DownloadCallback callback, boolean usingMobileDataPermitted);

    boolean cancelDownloadSync(int taskId);

    long getDownloadSizeThresholdWhenUsingMobileData();

    boolean isDeferredDownloadOnlyWhenUsingWifiData();
}
