package com.alrivik.feature.newcloudsync.cloudassets.page.view;

import app.stat.cloudassets.CloudAssetsStats;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

/**
 * Confirm dialog of turning the phone backup off: the second button turns it off and reports the
 * switch.
 */
class CloseBackupDialogListener implements DialogClickListener {
    final CloudSyncSettingPageWindow.CloudDriveSettingItem owner;

    CloseBackupDialogListener(CloudSyncSettingPageWindow.CloudDriveSettingItem owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDialogClick(ProDialog4 proDialog, int buttonId, Object ext) {
        if (buttonId == ProDialog4.secondSlotId) {
            owner.toggle();
            CloudAssetsStats.statBackupSwitch(false, CloudSyncSettingPageWindow.getEntry(owner.window));
        }
        return false;
    }
}
