/*
 * Handles taps on a sync setting switch: turning on happens at once, turning off first asks for
 * confirmation.
 */
package com.alrivik.feature.newcloudsync.cloudassets.page.view;

import android.content.Context;
import android.view.View;

import app.stat.cloudassets.CloudAssetsStats;
import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.GeneralDialog;
import com.alrivik.ui.resource.ResourceUtil;

public final class SyncToggleClickListener implements View.OnClickListener {
    public final CloudSyncSettingPageWindow.BaseSyncSettingItem item;

    public SyncToggleClickListener(CloudSyncSettingPageWindow.BaseSyncSettingItem baseSyncSettingItem) {
        this.item = baseSyncSettingItem;
    }

    @Override
    public final void onClick(View view) {
        CloudSyncSettingPageWindow.BaseSyncSettingItem baseSyncSettingItem = this.item;
        // Read before acting, since this state decides which path runs.
        boolean selected = baseSyncSettingItem.switchCheckBox.getSelectStatus();
        CloudSyncSettingPageWindow cloudSyncSettingPageWindow = baseSyncSettingItem.window;
        // Selected means sync is on now; the dialog's CloseSyncDialogListener toggles only if the
        // second button is pressed.
        if (selected) {
            Context context = cloudSyncSettingPageWindow.getContext();
            String title = ResourceUtil.getString(R.string.close_sync_dialog_title);
            String content = ResourceUtil.getString(R.string.close_sync_dialog_content);
            GeneralDialog dialog = new GeneralDialog(context, false, false);
            dialog.setDialogType(1);
            dialog.setTitleText(title);
            dialog.showTips(content);
            dialog.setButtonTexts("", "");
            dialog.setOnClickListener(new CloseSyncDialogListener(baseSyncSettingItem));
            dialog.show();
            // Returns so nothing changes until the dialog is answered.
            return;
        }
        // Switching on needs no confirmation and is logged as a grant click with true.
        baseSyncSettingItem.toggleSync();
        CloudAssetsStats.statGrantClick(baseSyncSettingItem.getSyncSettingType(), true, CloudSyncSettingPageWindow.getEntry(cloudSyncSettingPageWindow));
    }
}
