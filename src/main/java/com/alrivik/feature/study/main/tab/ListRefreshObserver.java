/*
 * On each list change, calls ImagePreconnector.preconnectImageHost() when the tab manager's
 * shouldPreconnect() returns true; the list contents do not affect the outcome.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import java.util.List;

import app.study.oss.ImagePreconnector;

public final class ListRefreshObserver implements Observer {
    public final CameraTabManager tabManager;

    public ListRefreshObserver(CameraTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public final void onChanged(Object var) {
        List value = (List)var;
        if (tabManager.shouldPreconnect()) {
            ImagePreconnector.preconnectImageHost();
        }
    }
}
