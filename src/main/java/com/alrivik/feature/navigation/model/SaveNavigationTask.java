/*
 * Runnable that writes the given navigation data to DataService under the "navigation" group with
 * the key "data".
 */
package com.alrivik.feature.navigation.model;

import com.uc.browser.DataService;

public final class SaveNavigationTask implements Runnable {
    public final NavigationData data;

    public SaveNavigationTask(NavigationData navigationData) {
        this.data = navigationData;
    }

    @Override
    public final void run() {
        DataService.saveObject("navigation", "data", data);
    }
}
