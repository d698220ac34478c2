package prefetch;

import com.alrivik.feature.ucache.adapter.UCacheAdapter;

/**
 * Holds the environment adapter the data prefetch reads its UCache config values from
 * (registered once at UCache start-up).
 */
public final class PrefetchRegistry {
    private static volatile UCacheAdapter sAdapter;

    private PrefetchRegistry() {
    }

    public static void register(UCacheAdapter adapter) {
        sAdapter = adapter;
    }

    public static UCacheAdapter getAdapter() {
        return sAdapter;
    }
}
