package app.cleaner.flutter;

import app.cache.cleaner.QuarkCleanerManager;

/**
 * Worker half of "get_inapp_cache": scans the in-app caches and writes the result tree as JSON into
 * the builder shared with InAppCacheReplyTask.
 */
final class InAppCacheLoadTask implements Runnable {
    private final StringBuilder data;

    InAppCacheLoadTask(StringBuilder data) {
        this.data = data;
    }

    @Override
    public void run() {
        QuarkCleanerManager manager = QuarkCleanerManager.getInstance();
        manager.scanAll();
        data.append(manager.toJson());
    }
}
