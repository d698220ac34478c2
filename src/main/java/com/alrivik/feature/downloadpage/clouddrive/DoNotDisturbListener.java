/*
 * Handles the do-not-disturb tap by storing DO_NOT_DISTURB_BTN before dismissing, so the banner's
 * onDismiss sets its SettingFlags value and logs the event.
 */
package com.alrivik.feature.downloadpage.clouddrive;

import android.view.View;

class DoNotDisturbListener implements View.OnClickListener {
    final CloudDriveDownloadTipsBanner banner;

    DoNotDisturbListener(CloudDriveDownloadTipsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        CloudDriveDownloadTipsBanner.setDismissType(banner, CloudDriveDownloadTipsBanner.DismissType.DO_NOT_DISTURB_BTN);
        banner.dismiss();
    }
}
