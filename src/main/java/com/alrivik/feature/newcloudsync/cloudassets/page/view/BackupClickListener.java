/*
 * Click handler for a sync setting row: runs the item's own click action, then logs a click with
 * its setting type and window entry.
 */
package com.alrivik.feature.newcloudsync.cloudassets.page.view;

import android.view.View;

import app.stat.cloudassets.CloudAssetsStats;

public final class BackupClickListener implements View.OnClickListener {
    public final CloudSyncSettingPageWindow.BaseSyncSettingItem item;

    public BackupClickListener(CloudSyncSettingPageWindow.BaseSyncSettingItem baseSyncSettingItem) {
        this.item = baseSyncSettingItem;
    }

    @Override
    public final void onClick(View view) {
        CloudSyncSettingPageWindow.BaseSyncSettingItem baseSyncSettingItem = this.item;
        // The action runs first, so it has happened even if the stat call throws.
        baseSyncSettingItem.onItemClick();
        CloudAssetsStats.statClick(baseSyncSettingItem.getSyncSettingType(), CloudSyncSettingPageWindow.getEntry(baseSyncSettingItem.window));
    }
}
