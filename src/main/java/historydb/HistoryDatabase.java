package historydb;

import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * The link history store. init() opens it and reads it into memory off the main thread, so the
 * history page finds it loaded when first shown.
 */
public class HistoryDatabase {

    private static class InstanceHolder {
        static final HistoryDatabase instance = new HistoryDatabase();
    }

    public static HistoryDatabase getInstance() {
        return InstanceHolder.instance;
    }

    private volatile boolean initialized;

    private HistoryDatabase() {
    }

    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        ThreadManager.execute(() -> HistoryModelManager.getInstance().getHistoryList());
    }
}
