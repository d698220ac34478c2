/*
 * Asks the shared CacheManagerHolder instance to clear its web video entries.
 */
package app.cache.cleaner;

import video.model.CacheManagerHolder;

public final class ClearPendingTask implements Runnable {

    @Override
    public final void run() {
        CacheManagerHolder.getInstance().clearWebVideos();
    }
}
