/*
 * Static helpers that store, take and drop objects by string key in the shared object cache found
 * in the registry.
 */
package app.datacache;

import android.text.TextUtils;

public class DataCacheHelper {

    /**
     * Reads the object and removes it in one step, so each stored object is handed out once.
     * Returns null if the key is empty, the key is absent, or the cache is missing.
     */
    public static Object takeCachedObject(String key) {
        Object cachedObject = null;
        ObjectDataCache objectCache = (ObjectDataCache) DataCacheRegistry.getDataCache("hcobjectDataCache");
        if (objectCache != null && !TextUtils.isEmpty(key)) {
            // Locking the cache makes the get and the remove one step for any other caller that
            // locks the same object.
            synchronized (objectCache) {
                cachedObject = objectCache.get2(key);
                objectCache.remove2(key);
            }
        }
        return cachedObject;
    }

    public static void removeCachedObject(String key) {
        ObjectDataCache objectDataCache = (ObjectDataCache) DataCacheRegistry.getDataCache("hcobjectDataCache");
        if (objectDataCache != null && !TextUtils.isEmpty(key)) {
            objectDataCache.remove2(key);
        }

    }

    public static void putCachedObject(String key, Object value) {
        // Null values and empty keys are dropped without error. This matters because the backing
        // map rejects null values.
        if (value != null && !TextUtils.isEmpty(key)) {
            ((ObjectDataCache) DataCacheRegistry.getDataCache("hcobjectDataCache")).put2(key, value);
        }
    }
}
