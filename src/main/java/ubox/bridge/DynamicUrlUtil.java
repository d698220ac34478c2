package ubox.bridge;

/**
 * URLs of UBox documents: "dynamic://name" marks an image drawn at run time (see {@link DocImageCache}),
 * and "scheme://name" forms (such as "res://name") carry a plain name after the scheme.
 */
public final class DynamicUrlUtil {

    public static final String DYNAMIC_SCHEME = "dynamic://";

    private DynamicUrlUtil() {
    }

    public static boolean isDynamicUrl(String url) {
        return url != null && url.startsWith(DYNAMIC_SCHEME);
    }

    /** The name after the "://" of a URL; the URL itself when it has no scheme. */
    public static String extractAppName(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf("://");
        return index >= 0 ? url.substring(index + 3) : url;
    }
}
