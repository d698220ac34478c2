package com.bravadex.android.ad.listener;

/**
 * Download progress callbacks; currBytes out of totalBytes gives progress, e.g. 25 of 100 bytes is
 * 25 percent.
 */
public interface DownloadAdListener {
    /**
     * 下载中
     *
     * @param totalBytes     下载的总字节数
     * @param currBytes      当前下载的字节数
     * @param fileName       下载的文件名
     * @param appName        下载的应用名
     */
    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    /**
     * 下载完成
     *
     * @param totalBytes     下载的总字节数
     * @param fileName       下载的文件名
     * @param appName        下载的应用名
     */
    void onDownloadFinished(long totalBytes, String fileName, String appName);

    /**
     * 下载失败
     *
     * @param totalBytes     下载的总字节数
     * @param currBytes      当前下载的字节数
     * @param fileName       下载的文件名
     * @param appName        下载的应用名
     */
    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    /**
     * 安装完成
     *
     * @param fileName       下载的文件名
     * @param appName        下载的应用名
     */
    void onInstalled(String fileName, String appName);

    /**
     * 下载暂停
     *
     * @param totalBytes     下载的总字节数
     * @param currBytes      当前下载的字节数
     * @param fileName       下载的文件名
     * @param appName        下载的应用名
     */
    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    /**
     * 下载(点击下载或者继续下载)后，没下载进度了，可以重新点击下载
     */
    void onIdle();
}
