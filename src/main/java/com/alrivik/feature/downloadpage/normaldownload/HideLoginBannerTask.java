/*
 * Runnable that opens the cloud drive guide page for the download source through the event
 * dispatcher, then hides the given login banner.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadLoginBanner;

import message.EventDispatcher;
import message.MessageIds;

public final class HideLoginBannerTask implements Runnable {

    public final DownloadLoginBanner mDownloadLoginBanner;

    public HideLoginBannerTask(DownloadLoginBanner downloadLoginBanner) {
        this.mDownloadLoginBanner = downloadLoginBanner;
    }

    @Override
    public final void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, CloudDriveUrls.buildGuidePageUrl("quark_download"));
        DownloadLoginBanner downloadLoginBanner = this.mDownloadLoginBanner;
        if (downloadLoginBanner != null) {
            // 8 is View.GONE, so the banner also frees its layout space; a null banner is skipped.
            downloadLoginBanner.setVisibility(8);
        }
    }
}
