/*
 * Process-wide lazy singleton that maps an int key to its OblaBexInfo; in the callers shown, that
 * key is a web view id. get, put and the other aliases all route to one map.
 */
package feedcache;

import app.oblabex.info.OblaBexInfo;

import java.util.HashMap;
import java.util.Map;

public class ApiRegistry {
    public static ApiRegistry getInstance() {
        if (instance != null) {
            return instance;
        }
        // Double-checked locking: because the field is volatile, the unlocked read at the top sees
        // a fully constructed instance.
        synchronized (ApiRegistry.class) {
            if (instance == null) {
                instance = new ApiRegistry();
            }
        }
        return instance;
    }

    private final Map<Integer, OblaBexInfo> infos = new HashMap();
    private static volatile ApiRegistry instance;

    private ApiRegistry() {
    }

    public OblaBexInfo getInfo(int position) {
        return infos.get(position);
    }


    public OblaBexInfo getFeedInfo(int position) {
        return getInfo(position);
    }

    /**
     * Returns the live map, so changes made through it alter the registry.
     */
    public Map<Integer, OblaBexInfo> getInfos() {
        return infos;
    }

    public Map<Integer, OblaBexInfo> getInfoMap() {
        return getInfos();
    }

    /**
     * A second put for the same key replaces the earlier info.
     */
    public void putInfo(int position, OblaBexInfo feedInfo) {
        infos.put(position, feedInfo);
    }

    /** Same as {@link #getInfo(int)}, keyed by web view id. */
    public OblaBexInfo get(int webViewId) {
        return getInfo(webViewId);
    }

    /** Same as {@link #putInfo(int, OblaBexInfo)}, keyed by web view id. */
    public void put(int webViewId, OblaBexInfo info) {
        putInfo(webViewId, info);
    }
}
