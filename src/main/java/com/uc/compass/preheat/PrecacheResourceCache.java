/*
 * Singleton expiring cache of precached resource records, each a string map whose known keys are
 * precacheKey, version, resourceId and useOnce. clearItems removes records by precache-key prefix
 * from the inherited entries map. It then posts a PrecacheClearTask on the UI thread carrying the
 * removed keys.
 */
package com.uc.compass.preheat;

import com.uc.compass.base.ExpiringCache;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Cache of precached resources
 */
public class PrecacheResourceCache extends ExpiringCache<String, PrecacheResourceCache.PrecacheItem> {

    public static final String TAG = PrecacheResourceCache.class.getSimpleName();

    /**
     * Copies the given map at construction. useOnce is true only when the stored value is exactly
     * "1", so a missing or other value reads as false.
     */
    static class PrecacheItem extends HashMap<String, String> {

        public PrecacheItem(Map<String, String> originalMap) {
            super(originalMap);
        }

        public void setPrecacheKey(String precacheKey) {
            put("precacheKey", precacheKey);
        }

        public String getPrecacheKey() {
            return get("precacheKey");
        }

        public void setVersion(String version) {
            put("version", version);
        }

        public String getVersion() {
            return get("version");
        }

        public void setResourceId(String resourceId) {
            put("resourceId", resourceId);
        }

        public String getResourceId() {
            return get("resourceId");
        }

        public boolean useOnce() {
            return "1".equals(get("useOnce"));
        }

    }

    private static final class Holder {
        private static final PrecacheResourceCache instance = new PrecacheResourceCache();
    }

    public static PrecacheResourceCache getInstance() {
        return Holder.instance;
    }

    /**
     * Removes cached items whose precache key starts with one of the given prefixes.
     */
    public void clearItems(List<String> itemPrefixList) {
        Objects.toString(itemPrefixList);
        // Does nothing for a null or empty prefix list, or when the setting
        // cms_compass_enable_bundle_clear_precache is off.
        if (itemPrefixList == null || itemPrefixList.isEmpty()) {
            return;
        }
        if (!Settings.getInstance().getBoolean("cms_compass_enable_bundle_clear_precache")) {
            return;
        }

        // Collects the keys actually removed. A record matched by several prefixes is removed once
        // and its key is stored once.
        HashSet<String> clearedKeySet = new HashSet<>();
        for (int i = 0; i < itemPrefixList.size(); i++) {
            String itemPrefix = itemPrefixList.get(i);

            // Every entry is scanned once per prefix. For example, prefix app/v1/ removes a record
            // keyed app/v1/main.js but keeps app/v2/main.js, and an empty prefix matches every
            // non-null key. Entries with no value or no precache key stay in place.
            Iterator<Map.Entry<String, ExpiringValue<PrecacheItem>>> iterator = entries.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ExpiringValue<PrecacheItem>> entry = iterator.next();
                if (entry == null || entry.getValue() == null) {
                    continue;
                }
                PrecacheItem item = entry.getValue().value;
                if (item == null) {
                    continue;
                }
                String key = item.getPrecacheKey();
                if (key != null && key.startsWith(itemPrefix)) {
                    iterator.remove();
                    clearedKeySet.add(key);
                }
            }
        }
        // The UI-thread task is posted only when at least one record was removed.
        if (!clearedKeySet.isEmpty()) {
            TaskRunner.runOnUiThread(new PrecacheClearTask(clearedKeySet));
        }
    }

}
