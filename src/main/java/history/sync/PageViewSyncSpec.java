/*
 * Store spec for the history business id that supplies empty HistoryItem objects;
 * HistorySyncManager.register() passes it to SyncManager.registerHandler.
 */
package history.sync;

import com.alrivik.sync.model.JsonSyncItem;
import com.alrivik.sync.model.SyncItemStore;

public class PageViewSyncSpec extends SyncItemStore {


    @Override
    public String bizId() {
        return "quark_pageview";
    }

    @Override
    public JsonSyncItem newItem() {
        return new HistoryItem();
    }
}
