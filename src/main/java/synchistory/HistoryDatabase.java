package synchistory;

import com.alrivik.sync.model.SyncStoreManager;

/**
 * The sync-side store of web video history: the "quark_videoview" items kept for upload by the
 * sync store manager. open() loads the store before an upload is scheduled; clearHistory() empties
 * it and saves it.
 */
public class HistoryDatabase {

    private static final String BIZ_ID = "quark_videoview";

    private static class InstanceHolder {
        static final HistoryDatabase instance = new HistoryDatabase();
    }

    public static HistoryDatabase getInstance() {
        return InstanceHolder.instance;
    }

    private HistoryDatabase() {
    }

    public void open() {
        // getItems loads a registered store on first access.
        SyncStoreManager.getInstance().getItems(BIZ_ID);
    }

    public void clearHistory() {
        SyncStoreManager.getInstance().clearStore(BIZ_ID);
    }
}
