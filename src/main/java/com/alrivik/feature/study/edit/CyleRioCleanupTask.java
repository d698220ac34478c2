/*
 * When run, asks the window manager it was built with to reload its pages; it holds nothing else.
 */
package com.alrivik.feature.study.edit;

public final class CyleRioCleanupTask implements Runnable {
    public final CyleRioWindowManager windowManager;

    public CyleRioCleanupTask(CyleRioWindowManager cyleRioWindowManager) {
        this.windowManager = cyleRioWindowManager;
    }

    @Override
    public final void run() {
        CyleRioWindowManager.reloadPages(windowManager);
    }
}
