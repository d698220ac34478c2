/*
 * Opens the cloud drive through the presenter of the clicked item's page window, then logs a cloud
 * disk click with the page's entry.
 */
package com.alrivik.feature.newcloudsync.cloudassets.page.view;

import android.view.View;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class CloudDiskClickListener implements View.OnClickListener {
    public final CloudSyncSettingPageWindow.CloudDriveSettingItem item;

    public CloudDiskClickListener(CloudSyncSettingPageWindow.CloudDriveSettingItem cloudDriveSettingItem) {
        this.item = cloudDriveSettingItem;
    }

    @Override
    public final void onClick(View view) {
        CloudSyncSettingPageWindow.CloudDriveSettingItem cloudDriveSettingItem = this.item;
        CloudSyncSettingPageWindow cloudSyncSettingPageWindow = cloudDriveSettingItem.window;
        // Presenter and entry are read through static accessors on the window class, passing the
        // item's window.
        CloudSyncSettingPageWindow.getPresenter(cloudSyncSettingPageWindow).openCloudDrive();
        String entry = CloudSyncSettingPageWindow.getEntry(cloudSyncSettingPageWindow);
        HashMap<String, String> map = new HashMap<>();
        // A null entry is stored as null here, unlike CloudAssetsController, which turns it into a
        // string.
        map.put("entry", entry);
        StatAgent.onClick(StatEvent.create("page_cloudassets_assets", "clouddisk_click",
                SpmUtils.build("cloudassets_assets", "middle", ""), "cloudassets"), map);
    }
}
