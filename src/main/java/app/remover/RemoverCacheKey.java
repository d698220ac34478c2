/*
 * Cache key for removal results, identified by a hash of a canonical text. The builder collects
 * unordered name/value entries and ordered flags. It writes the id, then the entries sorted by
 * name, then the flags in the order they were added, and hashes the result. In dev releases it
 * also keeps a JSON form of the inputs for debugging.
 */
package app.remover;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.Logger2;
import app.paper.result.Matcher2;
import codec.UrlUtils;
import com.alrivik.config.ReleaseConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoverCacheKey implements Matcher2 {
    private final String id;
    private final String digest;
    private final String json;

    public String getDigest() {
        return digest;
    }

    public String getId() {
        return id;
    }

    @Override
    public Object getValue() {
        return new RemoverCacheKey(id, digest, json);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RemoverCacheKey)) return false;
        RemoverCacheKey that = (RemoverCacheKey) o;
        // Only the digest decides equality; the id and JSON are not compared.
        return digest == that.digest || (digest != null && digest.equals(that.digest));
    }

    @Override
    public int hashCode() {
        return digest.hashCode();
    }

    @Override
    public boolean matches(@Nullable Object object) {
        return equals(object);
    }

    private RemoverCacheKey(String id, String digest, String json) {
        this.id = id;
        this.digest = digest;
        this.json = json;
    }

    /**
     * Sorts entry names in natural string order, with null placed first when both sides are
     * checked.
     */
    private static class KeyOrderComparator implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            String str1 = (String) o1;
            String str2 = (String) o2;
            if (str1 == null && str2 == null) {
                return 0;
            } else if (str1 == null) {
                return -1;
            }
            return str1.compareTo(str2);
        }
    }

    public static class RemoverCacheKeyBuilder {
        /**
         * A repeated name keeps only its last value, and the order of insertion does not matter
         * because build sorts the names.
         */
        private final HashMap<String, String> disorderedKeys = new HashMap<>();
        /**
         * Flags keep their insertion order, and duplicates are kept, so changing the order or
         * count changes the digest.
         */
        private final List<String> orderedKeys = new ArrayList<>();

        private final String id;
        public RemoverCacheKeyBuilder(@NonNull String id) {
            this.id = id;
        }

        public RemoverCacheKeyBuilder withEntry(String key, String value) {
            disorderedKeys.put(key, value);
            return this;
        }
        public RemoverCacheKeyBuilder withFlag(String label) {
            orderedKeys.add(label);
            return this;
        }
        /**
         * For example, id "p1" with entries b=2 and a=1 and flag "f" gives "p1;a:1,b:2,f,". Adding
         * the same entries in the other order gives the same digest.
         */
        public RemoverCacheKey build() {
            ArrayList<String> keys = new ArrayList<>(disorderedKeys.keySet());
            Collections.sort(keys, new KeyOrderComparator());
            StringBuilder content = new StringBuilder(id);
            content.append(";");
            for (String key : keys) {
                content
                        .append(key)
                        .append(":")
                        .append(disorderedKeys.get(key))
                        .append(",");
            }
            for (String label : orderedKeys) {
                content.append(label).append(",");
            }
            //debug
            String debugJson = null;
            // The JSON is built only in dev releases. Elsewhere, or if building it throws, the
            // key's JSON is null.
            if (ReleaseConfig.isDevRelease()) {
                JSONObject jsonObject = new JSONObject();
                JSONObject elements = new JSONObject();
                JSONArray flags = new JSONArray();
                try {
                    jsonObject.put("id", id);
                    for (String key : keys) {
                        elements.put(key, disorderedKeys.get(key));
                    }
                    jsonObject.put("disorder", elements);
                    for (String label : orderedKeys) {
                        flags.put(label);
                    }
                    jsonObject.put("order", flags);
                    debugJson = jsonObject.toString();
                } catch (Exception ex) {
                    Logger2.error("", ex);
                }
            }
            // The digest is the only value used for equality and hashing, so two builders with the
            // same id, entries and flags give equal keys.
            String digest = UrlUtils.hash(content.toString(), false);
            return new RemoverCacheKey(id, digest, debugJson);
        }
    }
}
