/*
 * Handles the close-sync confirmation dialog for one setting item.
 */
package com.alrivik.feature.newcloudsync.cloudassets.page.view;

import app.stat.cloudassets.CloudAssetsStats;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

class CloseSyncDialogListener implements DialogClickListener {
    final CloudSyncSettingPageWindow.BaseSyncSettingItem owner;

    CloseSyncDialogListener(CloudSyncSettingPageWindow.BaseSyncSettingItem windowOwner) {
        owner = windowOwner;
    }

    @Override
    public boolean onDialogClick(ProDialog4 proDialog, int buttonId, Object ext) {
        // Only the second-slot button acts: it toggles the item and logs the grant click as false;
        // other buttons do nothing.
        if (buttonId == ProDialog4.secondSlotId) {
            owner.toggle();
            CloudAssetsStats.statGrantClick(owner.getSyncSettingType(), false, CloudSyncSettingPageWindow.getEntry(owner.window));
        }
        // Returns false for every button.
        return false;
    }
}
