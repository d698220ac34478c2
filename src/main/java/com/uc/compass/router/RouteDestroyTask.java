/*
 * Runnable that destroys a held route when run; the router posts it to the UI thread for detached
 * routes dropped once the cps_max_detach limit is exceeded.
 */
package com.uc.compass.router;

import com.uc.compass.export.module.INavigator.IRoute;

/**
 * 路由销毁
 */
public final class RouteDestroyTask implements Runnable {
    public final IRoute mAppContainer;

    public RouteDestroyTask(IRoute appContainer) {
        mAppContainer = appContainer;
    }

    @Override
    public final void run() {
        final IRoute appContainer = mAppContainer;
        
        String url = appContainer.getUrl();
        int id = appContainer.getId();
        
        appContainer.destroy();
    }
}
