package com.uc.sanixa.bandwidth.downloader;

/**
 * Progress events for one download; onProgress receives a 0-100 percentage.
 */
public interface DownloadCallback {
    void onBegin();

    void onDownloadFinished(String filePath);

    void onError(int errCode, String errMsg);

    void onProgress(int percent);
}
