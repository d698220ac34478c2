/*
 * Handles the open button: it stores OPEN as the dismiss reason, dismisses the banner, then starts
 * a video cache download from the details held by the banner's listener.
 */
package com.alrivik.feature.downloadpage.clouddrive;

import android.view.View;

import app.util5.StringUtils2;
import com.uc.quark.utils.QuarkFileUtlis;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

class OpenButtonListener implements View.OnClickListener {
    final CloudDriveDownloadTipsBanner banner;

    OpenButtonListener(CloudDriveDownloadTipsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        CloudDriveDownloadTipsBanner.setDismissType(banner, CloudDriveDownloadTipsBanner.DismissType.OPEN);
        banner.dismiss();

        // With no listener there is nothing to download, and the banner has still been dismissed.
        if (CloudDriveDownloadTipsBanner.getListener(banner) == null) {
            return;
        }

        // Any listener set on the banner must be a DownloadTipsBannerArgs for this cast to
        // succeed.
        DownloadTipsBannerArgs downloadTipsBannerArgs = (DownloadTipsBannerArgs) CloudDriveDownloadTipsBanner.getListener(banner);
        String fileName = downloadTipsBannerArgs.url;
        if (!StringUtils2.isNotEmpty(fileName)) {
            // An empty url falls back to a name resolved from the page URL, and the name is
            // normalized either way.
            fileName = CloudDriveHelper.resolveFileName(downloadTipsBannerArgs.pageUrl, true);
        }
        fileName = QuarkFileUtlis.normalizeFileName(fileName);

        CloudDriveDownloadManager.requestVideoCacheDownload(downloadTipsBannerArgs.manager,
                fileName,
                downloadTipsBannerArgs.pageUrl,
                downloadTipsBannerArgs.title,
                downloadTipsBannerArgs.referer,
                downloadTipsBannerArgs.fullScreen,
                "videobanner");
    }
}
