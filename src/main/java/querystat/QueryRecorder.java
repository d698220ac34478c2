package querystat;

import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps the last search queries that were prerendered, newest first, at most MAX_SIZE of them.
 */
public final class QueryRecorder {
    private static final int MAX_SIZE = 20;
    private static final QueryRecorder INSTANCE = new QueryRecorder();

    private final Deque<String> queries = new ArrayDeque<>();

    private QueryRecorder() {
    }

    public static QueryRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        queries.remove(query);
        queries.addFirst(query);
        while (queries.size() > MAX_SIZE) {
            queries.removeLast();
        }
    }
}
