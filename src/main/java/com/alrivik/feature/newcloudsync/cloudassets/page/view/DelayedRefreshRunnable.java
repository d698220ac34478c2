/*
 * Holds one setting item and, when run, hides that item's loading indicator; timing is up to
 * whoever posts it.
 */
package com.alrivik.feature.newcloudsync.cloudassets.page.view;

public final class DelayedRefreshRunnable implements Runnable {
    public final CloudSyncSettingPageWindow.BaseSyncSettingItem item;

    public DelayedRefreshRunnable(CloudSyncSettingPageWindow.BaseSyncSettingItem baseSyncSettingItem) {
        this.item = baseSyncSettingItem;
    }

    @Override
    public final void run() {
        this.item.setLoadingVisible(false);
    }
}
