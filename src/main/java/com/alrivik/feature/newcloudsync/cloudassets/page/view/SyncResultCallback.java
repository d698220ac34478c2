/*
 * Implements the empty CloudSyncMarker interface and forwards a sync result (mark, string id,
 * error message) to the cloud drive item's static handleBackupSwitchResult.
 */
package com.alrivik.feature.newcloudsync.cloudassets.page.view;

import com.alrivik.feature.newcloudsync.cloudassets.CloudSyncMarker;

public final class SyncResultCallback implements CloudSyncMarker {
    public final CloudSyncSettingPageWindow.CloudDriveSettingItem item;

    public SyncResultCallback(CloudSyncSettingPageWindow.CloudDriveSettingItem cloudDriveSettingItem) {
        this.item = cloudDriveSettingItem;
    }

    public final void onSyncResult(boolean mark, int stringId, String errMsg) {
        // The item itself goes in as the first argument.
        CloudSyncSettingPageWindow.CloudDriveSettingItem.handleBackupSwitchResult(this.item, mark, stringId, errMsg);
    }
}
