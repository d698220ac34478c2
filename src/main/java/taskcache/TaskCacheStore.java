package taskcache;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of per-task data of the m3u8 convert tasks, keyed by task key; an entry is
 * dropped when its task's cache is cleaned.
 */
public final class TaskCacheStore {
    private static final TaskCacheStore INSTANCE = new TaskCacheStore();

    private final Map<Long, Object> entries = new HashMap<>();

    private TaskCacheStore() {
    }

    public static TaskCacheStore getInstance() {
        return INSTANCE;
    }

    public synchronized void remove(long taskKey) {
        entries.remove(taskKey);
    }
}
