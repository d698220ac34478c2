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
            if (((ExpiringCache.ExpiringValue) ((Map.Entry) iterator.next()).getValue()).expirationTime
                    < currentTimeMillis) {
                // Removal goes through the iterator, since removing through the map during
                // iteration would break it.
                iterator.remove();
            }
        }
    }
}
