package codec;

import braravel.DeviceIdUtil;

/**
 * Short stable keys for URLs, names and other text: the hex MD5 of the text's UTF-8 bytes (upper case
 * when asked), used as cache keys, file ids and stack keys. Null or empty text gives null.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static String hash(String text, boolean upperCase) {
        return DeviceIdUtil.md5(text, upperCase);
    }

    public static String encode(String text, boolean upperCase) {
        return hash(text, upperCase);
    }

    public static String normalize(String url, boolean upperCase) {
        return hash(url, upperCase);
    }

    public static String toCacheKey(String url, boolean upperCase) {
        return hash(url, upperCase);
    }

    public static String getIdFromUrl(String url, boolean upperCase) {
        return hash(url, upperCase);
    }

    public static String toFid(String key, boolean upperCase) {
        return hash(key, upperCase);
    }

    public static String toMd5(String text, boolean upperCase) {
        return hash(text, upperCase);
    }

    public static String defaultEncode(String text, boolean upperCase) {
        return hash(text, upperCase);
    }
}
