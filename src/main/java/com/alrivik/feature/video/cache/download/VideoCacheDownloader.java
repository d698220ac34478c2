package com.alrivik.feature.video.cache.download;

/**
 * Entry used by the sniffer, save-to and download pages to cache a video: asks for storage
 * permission and then adds the task through {@link VideoDownloadManager}.
 */
public class VideoCacheDownloader {

    private static final VideoCacheDownloader INSTANCE = new VideoCacheDownloader();

    public static VideoCacheDownloader getInstance() {
        return INSTANCE;
    }

    private VideoCacheDownloader() {
    }

    public void startDownload(String url, String title, String referer, String pageUrl, String resolution,
                              int cloudFastSave, boolean noToast, boolean showDownloadPageWhen) {
        VideoDownloadManager.getInstance().requestStoragePermissionAndDownload(url, title, referer, pageUrl,
                resolution, cloudFastSave, noToast, showDownloadPageWhen);
    }

    /** Re-download of an existing task; its extra data carries no cloud fast-save flag. */
    public void startDownload(String url, String title, String referer, String pageUrl, String resolution,
                              String extra, boolean noToast, boolean showDownloadPageWhen) {
        startDownload(url, title, referer, pageUrl, resolution, 0, noToast, showDownloadPageWhen);
    }

    public void download(String url, String title, String referer, String pageUrl, String resolution,
                         int cloudFastSave, boolean noToast, boolean showDownloadPageWhen) {
        startDownload(url, title, referer, pageUrl, resolution, cloudFastSave, noToast, showDownloadPageWhen);
    }
}
