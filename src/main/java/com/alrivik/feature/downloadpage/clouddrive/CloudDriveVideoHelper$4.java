/*
 * Runnable that shows the cloud drive download tips banner, unless a SettingFlags boolean is
 * already true, in which case it does nothing. It wraps the captured manager and link details in a
 * DownloadTipsBannerArgs, sets that as the banner's listener and makes the do-not-disturb button
 * visible before showing.
 */
package com.alrivik.feature.downloadpage.clouddrive;

import android.content.Context;

import com.alrivik.model.SettingFlags;

class CloudDriveVideoHelper$4 implements Runnable {
    final CloudDriveDownloadManager manager;
    final Context context;
    final String url;
    final String referer;
    final String pageUrl;
    final String title;
    final boolean isVideo;

    CloudDriveVideoHelper$4(CloudDriveDownloadManager manager, Context context, String url, 
            String referer, String pageUrl, String title, boolean isVideo) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        this.referer = referer;
        this.pageUrl = pageUrl;
        this.title = title;
        this.isVideo = isVideo;
    }

    @Override
    public void run() {
        if (SettingFlags.getBooleanValue("", false)) {
            return;
        }

        DownloadTipsBannerArgs args = new DownloadTipsBannerArgs(
                manager, pageUrl, referer, url, title, isVideo);
        CloudDriveDownloadTipsBanner banner = new CloudDriveDownloadTipsBanner(context);
        banner.setDoNotDisturbVisible(true);
        // The open button later casts this listener back to DownloadTipsBannerArgs to read the
        // download details.
        banner.setListener(args);
        banner.show();
    }
}
