/*
 * Holds the manager, url, page url, title, referer and full-screen flag for a
 * CloudDriveDownloadTipsBanner listener; the constructor just stores each argument in a final
 * field.
 */
package com.alrivik.feature.downloadpage.clouddrive;

class DownloadTipsBannerArgs implements CloudDriveDownloadTipsBanner.BannerListener {
    final String pageUrl;
    final String url;
    final String title;
    final String referer;
    final boolean fullScreen;
    final CloudDriveDownloadManager manager;

    DownloadTipsBannerArgs(CloudDriveDownloadManager manager, String url, String pageUrl, String title, String referer, boolean fullScreen) {
        this.manager = manager;
        this.url = url;
        this.pageUrl = pageUrl;
        this.title = title;
        this.referer = referer;
        this.fullScreen = fullScreen;
    }

}
