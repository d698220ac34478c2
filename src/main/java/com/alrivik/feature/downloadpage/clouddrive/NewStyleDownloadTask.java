package com.alrivik.feature.downloadpage.clouddrive;

import android.content.Context;

import com.alrivik.model.SettingFlags;

/**
 * Follow-up of the new-style download flow: posted 500 ms after the plain download started, it
 * shows the cloud-drive tips banner offering the video cache download, unless the user chose
 * "do not disturb" on an earlier banner (the banner sets the same flag).
 */
class NewStyleDownloadTask implements Runnable {
    final CloudDriveDownloadManager manager;
    final Context context;
    final String url;
    final String title;
    final String referer;
    final String pageUrl;
    final boolean isFullScreen;

    NewStyleDownloadTask(CloudDriveDownloadManager manager, Context context, String url, String title, String referer, String pageUrl, boolean isFullScreen) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        this.title = title;
        this.referer = referer;
        this.pageUrl = pageUrl;
        this.isFullScreen = isFullScreen;
    }

    @Override
    public void run() {
        if (SettingFlags.getBooleanValue("", false)) {
            return;
        }
        // OpenButtonListener reads the slots as (file name, url, referer, page url): its "url"
        // slot is the file name, falling back to a name resolved from its "pageUrl" slot.
        DownloadTipsBannerArgs args = new DownloadTipsBannerArgs(manager, title, url, referer, pageUrl, isFullScreen);
        CloudDriveDownloadTipsBanner banner = new CloudDriveDownloadTipsBanner(context);
        banner.setDoNotDisturbVisible(true);
        banner.setListener(args);
        banner.show();
    }
}
