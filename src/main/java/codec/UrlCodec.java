package codec;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL-encodes and decodes text as UTF-8; null comes back as an empty text.
 */
public final class UrlCodec {

    private UrlCodec() {
    }

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String urlencode(String text) {
        return encode(text);
    }

    /**
     * Decodes the text; text that is not validly encoded comes back unchanged.
     */
    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    public static String urldecode(String text) {
        return decode(text);
    }

    /**
     * A "cachedfile://" URL made from a file URI (VideoUtil.toCachedFileUrl) with its %-escapes
     * decoded, so its path names the cached file as it lies on disk. GUESS: the player is handed
     * the plain path; "+" stays as it is (URI decoding, not form decoding).
     */
    public static String resolveCachedFile(String url) {
        if (url == null) {
            return null;
        }
        return android.net.Uri.decode(url);
    }
}
