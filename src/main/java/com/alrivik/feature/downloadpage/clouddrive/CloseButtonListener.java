/*
 * Handles the banner's close icon tap by storing CLOSE_BTN as the dismiss reason before
 * dismissing, so the banner's onDismiss sees it and logs the close event.
 */
package com.alrivik.feature.downloadpage.clouddrive;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
    final CloudDriveDownloadTipsBanner banner;

    CloseButtonListener(CloudDriveDownloadTipsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        CloudDriveDownloadTipsBanner.setDismissType(banner, CloudDriveDownloadTipsBanner.DismissType.CLOSE_BTN);
        banner.dismiss();
    }
}
