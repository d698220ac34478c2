package pushhistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The push-history store of the history page's push tab: the pushed items received, counted for
 * the daily push-tab stat and dropped when the history window leaves the screen.
 */
public final class PushHistoryManager {
    private static final PushHistoryManager INSTANCE = new PushHistoryManager();

    /** Receives the push history items once loaded. */
    public interface Listener {
        void onLoaded(List<Object> items);
    }

    private final List<Object> items = new ArrayList<>();

    private PushHistoryManager() {
    }

    public static PushHistoryManager getInstance() {
        return INSTANCE;
    }

    public synchronized int getCount() {
        return items.size();
    }

    public synchronized void release() {
        items.clear();
    }
}
