/*
 * Runnable that clears the shared CacheCleaner instance each time it runs.
 */
package com.alrivik.feature.study.main.duguang;

import cache.CacheCleaner;

public final class CacheReleaseTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        CacheCleaner.getInstance().clear();
    }
}
