/*
 * Builds JSON payloads and keeps a small shared map of them, keyed by string. ContentBuilder
 * collects image and text items, in call order, into an array of {"type", "content"} objects, and
 * build() places that array under "data" beside an optional "save_path". put stores a finished
 * payload, first evicting one existing entry whenever more than two are held. get and getPayload
 * read the same map. getInstance hands out one lazily created shared instance.
 */
package app.json2;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonPayloadCache {
    /**
     * Created in the constructor as a ConcurrentHashMap, so its iteration order is not insertion
     * order and the entry that put evicts is not necessarily the oldest.
     */
    private Map<String, JSONObject> cache;

    /**
     * Null or empty strings passed to any setter are skipped, so the data array only ever holds
     * non-empty items.
     */
    public static class ContentBuilder {
        private JSONObject jo = new JSONObject();
        private JSONArray ja = new JSONArray();

        public ContentBuilder addImage(String url) {
            try {
                if (TextUtils.isEmpty(url)) {
                    return this;
                }
                JSONObject json = new JSONObject();
                json.put("type", "image");
                json.put("content", url);
                this.ja.put(json);
            } catch (Exception e) {
            }
            return this;
        }

        public ContentBuilder addText(String text) {
            try {
                if (TextUtils.isEmpty(text)) {
                    return this;
                }
                JSONObject json = new JSONObject();
                json.put("type", "text");
                json.put("content", text);
                this.ja.put(json);
            } catch (Exception e) {
            }
            return this;
        }

        /** Puts save_path (where the page saves its result) beside the data array; empty is skipped. */
        public ContentBuilder setSavePath(String path) {
            try {
                if (!TextUtils.isEmpty(path)) {
                    this.jo.put("save_path", path);
                }
            } catch (Exception e) {
            }
            return this;
        }

        /**
         * Returns the builder's own JSONObject, with the same array re-put under "data" on each
         * call; items added after build() also change an object already returned.
         */
        public JSONObject build() {
            try {
                this.jo.put("data", this.ja);
            } catch (Exception e) {
            }
            return this.jo;
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, so the shared instance is
     * created lazily and exactly once under the JVM's class-initialisation rules.
     */
    private static final class InstanceHolder {
        private static final JsonPayloadCache INSTANCE = new JsonPayloadCache();

        private InstanceHolder() {
        }
    }

    public JSONObject get(String key) {
        return this.cache.get(key);
    }

    /**
     * Public, so callers can also create separate caches that do not share the singleton's map.
     */
    public JsonPayloadCache() {
        this.cache = new ConcurrentHashMap<>();
    }

    public static JsonPayloadCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void put(String key, JSONObject data) {
        String oldKey;
        // A null or empty key, or a null payload, is dropped silently and the map is left
        // unchanged.
        if (TextUtils.isEmpty(key) || data == null) {
            return;
        }
        // Keeps the cache small: evicts one existing entry once more than two are held
        if (this.cache.size() > 2) {
            // For example, with keys a, b and c held, putting d removes whichever key the iterator
            // yields first and then adds d, leaving three entries.
            Iterator<String> it = this.cache.keySet().iterator();
            while (true) {
                if (it.hasNext()) {
                    String oldKey2 = it.next();
                    if (oldKey2 != null) {
                        oldKey = oldKey2;
                        break;
                    }
                } else {
                    oldKey = null;
                    break;
                }
            }
            // oldKey stays null only if the map emptied between the size check and the iteration,
            // and nothing is removed then.
            if (oldKey != null) {
                this.cache.remove(oldKey);
            }
        }
        this.cache.put(key, data);
    }

    /**
     * Same lookup as get: returns null when the key was never stored or has been evicted.
     */
    public JSONObject getPayload(String key) {
        return get(key);
    }
}
