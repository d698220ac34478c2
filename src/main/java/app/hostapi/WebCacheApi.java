package app.hostapi;

/**
 * The host's web image cache: registers local files under cache ids.
 */
public interface WebCacheApi {
    /**
     * Registers the local file as a cache entry and returns the entry's id.
     */
    String loadFromCache(String path);
}
