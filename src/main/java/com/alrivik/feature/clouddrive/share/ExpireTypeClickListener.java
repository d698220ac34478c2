/*
 * Handles taps on expiry rows. It selects the tapped row's type in the dialog, passes that type to
 * the dialog's listener if one is set, and then dismisses the dialog.
 */
package com.alrivik.feature.clouddrive.share;

import android.view.View;

class ExpireTypeClickListener implements View.OnClickListener {
    final CloudDriveShareExpireSettingDialog dialog;

    ExpireTypeClickListener(CloudDriveShareExpireSettingDialog cloudDriveShareExpireSettingDialog) {
        this.dialog = cloudDriveShareExpireSettingDialog;
    }

    @Override
    public void onClick(View view) {
        // Clicks from other view types are ignored and leave the dialog open.
        if (view instanceof CloudDriveShareExpireSettingDialog.ShareExpireSettingItemView) {
            CloudDriveShareExpireSettingDialog.ExpireType expireType = ((CloudDriveShareExpireSettingDialog.ShareExpireSettingItemView) view).getExpireType();
            CloudDriveShareExpireSettingDialog cloudDriveShareExpireSettingDialog = this.dialog;
            CloudDriveShareExpireSettingDialog.applyExpireType(cloudDriveShareExpireSettingDialog, expireType);
            // Because of this cast, any listener set on the dialog must be a
            // CloudDriveShareDialog.
            if (CloudDriveShareExpireSettingDialog.getListener(cloudDriveShareExpireSettingDialog) != null) {
                ((CloudDriveShareDialog) CloudDriveShareExpireSettingDialog.getListener(cloudDriveShareExpireSettingDialog)).onExpireTypeSelected(CloudDriveShareExpireSettingDialog.getExpireType2(cloudDriveShareExpireSettingDialog));
            }
            cloudDriveShareExpireSettingDialog.dismiss();
        }
    }
}
