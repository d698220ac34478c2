// Stand-in for the split framework's download callback (com.iqiyi qigsaw, not served by any registry the build
// uses): what a Downloader reports for one download task.
package com.iqiyi.android.qigsaw.core.splitdownload;

public interface DownloadCallback {
    void onStart();

    void onProgress(long currentLength);

    void onCompleted();

    void onError(int errorCode);
}
