/*
 * Runs, in list order on the calling thread, every task held in the manager's pendingTasks list,
 * and does nothing when that list is null or empty.
 */
package com.uc.sdk.cms.core;

class CMSDataManager$2 implements Runnable {
    final CMSDataManager manager;

    CMSDataManager$2(CMSDataManager manager) {
        this.manager = manager;
    }

    public void run() {
        if (this.manager.pendingTasks != null && !this.manager.pendingTasks.isEmpty()) {
            for (Runnable run : this.manager.pendingTasks) {
                run.run();
            }
        }
    }
}
