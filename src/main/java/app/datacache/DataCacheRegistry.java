/*
 * Keeps the named caches in a synchronized map, which the static initialiser fills with the single
 * object cache.
 */
package app.datacache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DataCacheRegistry {
    private static Map<String, DataCache> caches = Collections.synchronizedMap(new HashMap<String, DataCache>());

    static {
        // This is the only registered entry, so looking up any other name returns null.
        caches.put("hcobjectDataCache", new ObjectDataCache());
    }

    public static DataCache getDataCache(String cacheName) {
        return caches.get(cacheName);
    }
}
