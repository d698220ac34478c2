package oy;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Process-wide in-memory map of byte arrays, created lazily on the first put. It has no
 * synchronization, so concurrent callers must coordinate themselves.
 */
public class ByteArrayCache {
    private HashMap<String, byte[]> entries;

    public static ByteArrayCache getInstance() {
        return InstanceHolder.get();
    }

    /**
     * An empty key, or a map never filled, gives null, the same as a missing key.
     */
    public byte[] get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        HashMap<String, byte[]> cache = this.entries;
        if (cache != null) {
            return cache.get(key);
        }
        return null;
    }

    public void remove(String key) {
        HashMap<String, byte[]> cache = this.entries;
        if (cache != null) {
            cache.remove(key);
        }
    }

    public void put(String key, byte[] value) {
        if (entries == null) {
            entries = new HashMap<>();
        }
        entries.put(key, value);
    }

    /**
     * Holder idiom: the class loader creates the instance lazily on first use, and only once.
     */
    private static class InstanceHolder {
        private static final ByteArrayCache instance = new ByteArrayCache();

        static ByteArrayCache get() {
            return instance;
        }
    }
}
