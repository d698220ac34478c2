package app.hostapi;

/**
 * The host's web image cache: registers local files under cache ids.
 */
public interface WebCacheApi {
    /**
     * Registers the local file as a cache entry and returns the entry's id.
     */
    String loadFromCache(String path);

    /**
     * The local file path of the entry registered under cacheId (the reverse of loadFromCache), or
     * null when there is none.
     */
    String getFilePath(String cacheId);

    /**
     * The path of a new empty file in the temporary directory for an image to be written to, or
     * null when none can be created.
     */
    default String getTempImagePath() {
        try {
            return java.io.File.createTempFile("image_", ".jpg").getPath();
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
