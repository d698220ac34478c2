/*
 * Handles a dialog for the cloud drive setting item.
 */
package com.alrivik.feature.newcloudsync.cloudassets.page.view;

import app.stat.cloudassets.CloudAssetsStats;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog;

class DisableSyncDialogListener implements DialogClickListener {
    final CloudSyncSettingPageWindow.CloudDriveSettingItem owner;

    DisableSyncDialogListener(CloudSyncSettingPageWindow.CloudDriveSettingItem windowOwner) {
        owner = windowOwner;
    }

    @Override
    public boolean onDialogClick(ProDialog proDialog, int buttonId, Object ext) {
        // Only the second-slot button closes backup and logs the backup-all grant as false; every
        // button returns false.
        if (buttonId == ProDialog.secondSlotId) {
            owner.closeBackup();
            CloudAssetsStats.statBackupAllGrant(false, CloudSyncSettingPageWindow.getEntry(owner.window));
        }
        return false;
    }
}
