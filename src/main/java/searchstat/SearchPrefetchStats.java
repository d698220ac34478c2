package searchstat;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the search-result prefetches started in this process.
 */
public final class SearchPrefetchStats {

    private static final AtomicInteger startedCount = new AtomicInteger(0);

    private SearchPrefetchStats() {
    }

    public static void onPrefetchStarted() {
        startedCount.incrementAndGet();
    }
}
