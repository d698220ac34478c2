/*
 * On any sync state change, ignores the marker and pushes MemberModel's total and used capacity
 * into the owning page window.
 */
package com.alrivik.feature.newcloudsync.cloudassets.page.view;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.newcloudsync.cloudassets.SyncStateListener;

class CapacityUpdateListener implements SyncStateListener {
    final CloudSyncSettingPageWindow owner;

    CapacityUpdateListener(CloudSyncSettingPageWindow windowOwner) {
        owner = windowOwner;
    }

    @Override
    public void onStateChanged(boolean marker) {
        // Both values are read fresh on every call rather than cached.
        final long total = MemberModel.getInstance().getTotalCapacity();
        final long used = MemberModel.getInstance().getUseCapacity();
        owner.updateCloudDriveCapacity(total, used);
    }
}
