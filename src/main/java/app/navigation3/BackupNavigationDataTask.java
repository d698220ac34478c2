/*
 * Runnable that saves a navigation data snapshot through DataService under group "navigation", key
 * "data_backup", whenever it is run.
 */
package app.navigation3;

import com.uc.browser.DataService;
import com.alrivik.feature.navigation.model.NavigationData;

public final class BackupNavigationDataTask implements Runnable {
    public final NavigationData data;

    public BackupNavigationDataTask(NavigationData data) {
        this.data = data;
    }

    @Override
    public final void run() {
        DataService.saveObject("navigation", "data_backup", this.data);
    }
}
