/*
 * Runnable that writes the given navigation data snapshot to DataService under group "navigation",
 * key "data"; BackupNavigationDataTask uses the sibling key "data_backup".
 */
package app.navigation3;

import com.uc.browser.DataService;
import com.alrivik.feature.navigation.model.NavigationData;

public final class SaveNavigationDataTask implements Runnable {
    public final NavigationData data;

    public SaveNavigationDataTask(NavigationData data) {
        this.data = data;
    }

    @Override
    public final void run() {
        DataService.saveObject("navigation", "data", this.data);
    }
}
