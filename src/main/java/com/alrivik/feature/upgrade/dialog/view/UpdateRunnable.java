/*
 * Captures a page, an index and its data so that UpgradePage.runUpdateData can run later, either
 * at once or after the page's fade-out ends.
 */
package com.alrivik.feature.upgrade.dialog.view;

public final class UpdateRunnable implements Runnable {
    public final UpgradePage page;
    public final int index;
    public final UpgradePageView data;

    public UpdateRunnable(UpgradePage page, int index, UpgradePageView data) {
        this.page = page;
        this.index = index;
        this.data = data;
    }

    @Override
    public final void run() {
        int index = this.index;
        UpgradePageView data = this.data;
        UpgradePage.runUpdateData(page, index, data);
    }
}
