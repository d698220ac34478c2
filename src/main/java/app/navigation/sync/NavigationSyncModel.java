/*
 * Sync store for navigation entries: it creates each new item as a WidgetInfo and reports a fixed
 * business ID string.
 */
package app.navigation.sync;

import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.sync.model.JsonSyncItem;
import com.alrivik.sync.model.SyncItemStore;

public class NavigationSyncModel extends SyncItemStore {

    @Override
    public JsonSyncItem newItem() {
        return new WidgetInfo();
    }

    @Override
    public String bizId() {
        return "quark_navi";
    }
}
