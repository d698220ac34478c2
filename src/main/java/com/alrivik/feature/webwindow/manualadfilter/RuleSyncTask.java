package com.alrivik.feature.webwindow.manualadfilter;

import java.util.List;

import adfilter.sync.QuaraVexController;

/**
 * Tells the sync controller that rules changed once hosts' rules were deleted; does nothing when
 * no host was deleted.
 */
class RuleSyncTask implements Runnable {
    private final List<String> deletedHosts;

    RuleSyncTask(List<String> deletedHosts) {
        this.deletedHosts = deletedHosts;
    }

    @Override
    public void run() {
        if (deletedHosts == null || deletedHosts.isEmpty()) {
            return;
        }
        QuaraVexController.getInstance().onSyncDataChanged();
    }
}
