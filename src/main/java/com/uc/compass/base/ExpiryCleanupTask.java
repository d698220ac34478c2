package com.uc.compass.base;

import java.util.Iterator;
import java.util.Map;

public final class ExpiryCleanupTask implements Runnable {

    public final ExpiringCache cache;

    public ExpiryCleanupTask(ExpiringCache cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        // One timestamp is taken for the whole pass, so entries that expire during the scan stay
        // until the next run.
        long currentTimeMillis = System.currentTimeMillis();
        // drop every entry whose expiration time has passed
        Iterator iterator = cache.entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (((ExpiringCache.ExpiringValue) entry.getValue()).expirationTime
                    < currentTimeMillis) {
                // Removal is by key and value, so a fresh value put for the key meanwhile stays.
                cache.entries.remove(entry.getKey(), entry.getValue());
            }
        }
    }
}
