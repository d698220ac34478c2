package app.asset2;

/**
 * A key-to-file cache of downloaded asset images: get returns the path of the stored file.
 */
public interface BaseCache {
    /** Prepares the cache directory; safe to call more than once. */
    void init();

    /** The absolute path of the file stored under key, or null when there is none. */
    String get(String key);

    /** Stores bytes under key, replacing an earlier file. Returns whether it was written. */
    boolean put(String key, byte[] bytes);

    void remove(String key);
}
