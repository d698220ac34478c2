package com.alrivik.feature.newcloudsync.cloudassets.page.view;

import app.stat.cloudassets.CloudAssetsStats;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog;

class CloseSyncDialogListener implements DialogClickListener {
    final CloudSyncSettingPageWindow.BaseSyncSettingItem owner;

    CloseSyncDialogListener(CloudSyncSettingPageWindow.BaseSyncSettingItem windowOwner) {
        owner = windowOwner;
    }

    @Override
    public boolean onDialogClick(ProDialog proDialog, int buttonId, Object ext) {
        if (buttonId == ProDialog.secondSlotId) {
            owner.toggleSync();
            CloudAssetsStats.statGrantClick(owner.getSyncSettingType(), false, CloudSyncSettingPageWindow.getEntry(owner.window));
        }
        return false;
    }
}
