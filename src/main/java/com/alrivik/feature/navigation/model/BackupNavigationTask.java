/*
 * Runnable that writes the given navigation data to DataService under the "navigation" group with
 * the key "data_backup".
 */
package com.alrivik.feature.navigation.model;

import com.uc.browser.DataService;

public final class BackupNavigationTask implements Runnable {
    public final NavigationData data;

    public BackupNavigationTask(NavigationData navigationData) {
        this.data = navigationData;
    }

    @Override
    public final void run() {
        DataService.saveObject("navigation", "data_backup", this.data);
    }
}
