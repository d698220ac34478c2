/*
 * Hands out one shared CacheManager, created on the first getInstance call and returned as-is by
 * every later call.
 */
package cache;

import android.util.SparseArray;

import java.util.HashMap;

public class CacheManager {
    private static CacheManager instance = null;

    private CacheManager() {
        new SparseArray<>();
        new HashMap<>();
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }
}
