package app.codec;

/**
 * Url forms of the video player. VideoUtil.toCachedFileUrl turns a file url into the
 * "cachedfile://" form; resolveCachedFile turns it back into the plain file url.
 */
public class UrlCodec {
    private static final String CACHED_FILE_SCHEME = "cachedfile://";
    private static final String FILE_SCHEME = "file://";

    /**
     * Gives the "file://" url of a "cachedfile://" url; other urls (and null) are returned as they
     * are.
     */
    public static String resolveCachedFile(String url) {
        if (url == null || !url.startsWith(CACHED_FILE_SCHEME)) {
            return url;
        }
        return FILE_SCHEME + url.substring(CACHED_FILE_SCHEME.length());
    }
}
