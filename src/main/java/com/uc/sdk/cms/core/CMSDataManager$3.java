/*
 * Forwards run to the wrapped task; the manager argument is accepted but not stored.
 */
package com.uc.sdk.cms.core;

class CMSDataManager$3 implements Runnable {
    final Runnable task;

    CMSDataManager$3(CMSDataManager manager, Runnable runnable) {
        this.task = runnable;
    }

    public void run() {
        this.task.run();
    }
}
