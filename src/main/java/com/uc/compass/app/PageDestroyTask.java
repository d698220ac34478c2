/*
 * Destroys the app's current page only while CompassLifecycle reports disabled and a current page
 * exists; otherwise running it does nothing.
 */
package com.uc.compass.app;

import com.uc.compass.page.lifecycle.CompassLifecycle;

/**
 * 非 lifecycle 模式下销毁当前页面
 */
public final class PageDestroyTask implements Runnable {
    public final CompassApp app;

    public PageDestroyTask(CompassApp app) {
        this.app = app;
    }

    @Override
    public final void run() {
        CompassApp app = this.app;
        if(!CompassLifecycle.enable() && app.currentPage() != null) {
            app.currentPage().destroy();
        }
    }
}
