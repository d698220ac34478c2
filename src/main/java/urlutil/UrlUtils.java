/*
 * String helpers for URLs: they read, add, replace and remove query parameters, take a file name,
 * scheme or host, test for http(s) URLs, percent-decode, and add a missing scheme. Parameter
 * lookups split the text after the first '?' on '&' and '=' and compare keys ignoring case.
 * appendParam keeps any '#' fragment at the end. Most methods below the divider forward to or
 * combine the base methods, so changing a base method changes them too.
 */
package urlutil;

import com.uc.util.base.assistant.ExceptionReporter;
import app.fileio2.FileUtils2;
import app.util5.StringUtils2;

import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public class UrlUtils {
    private static final Pattern PATTERN_ALL_FOR_URL_HAS_SCHEME =
            Pattern.compile("[a-zA-Z0-9]{2,}://[a-zA-Z0-9\\-]+(\\.[a-zA-Z0-9\\-]+)*(:\\d{1,5})?(/|\\?|$)");

    private static final Pattern PATTERN_ALL_FOR_URL_WITHOUT_SCHEME =
            Pattern.compile("([a-zA-Z0-9\\-]+\\.)+[a-zA-Z0-9\\-]{2,}(:\\d{1,5})?(/|\\?|$)");

    private static final Pattern PATTERN_TO_CAPTURE_FILE_NAME_FROM_CONTENT_DISPOSITION =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");

    /**
     * Only a key already present is changed: all its key=value copies are removed and one new pair
     * is appended, so the pair moves to the end. For example, "a?x=1&y=2" with x=3 becomes
     * "a?&y=2" and then "a?&y=2&x=3". An absent key leaves url unchanged.
     */
    public static String setQueryParam(String url, String key, String value) {
        if (hasQueryParam(url, key))
            return appendParam(removeQueryParam(url, key), key, value);

        return url;
    }

    /**
     * Removes every "key=value" text that follows '&' or '?'; key matching ignores case. A key
     * without '=' is left in place.
     */
    public static String removeQueryParam(String url, String key) {
        if (url != null) {
            String query = Pattern.quote(key) + "=[^&]*";
            // Pattern.quote makes the key match literally. The '&' pass runs first, and the '?'
            // pass keeps the '?' for any later pairs. For example, "p?x=1&x=2" becomes "p?x=1" and
            // then "p?".
            url = Pattern.compile("&" + query, Pattern.CASE_INSENSITIVE).matcher(url).replaceAll("");
            url = Pattern.compile("\\?" + query, Pattern.CASE_INSENSITIVE).matcher(url).replaceAll("?");
        }

        return url;
    }

    public static boolean hasQueryParam(String url, String key) {
        if (StringUtils2.isNotEmpty(url)) {
            // Without a '?', indexOf gives -1 and the whole URL is scanned, so "x=1" counts. A
            // bare key such as "?flag" also matches, because only the text before '=' is compared.
            String[] items = url.substring(url.indexOf('?') + 1).split("&");
            for (String pair : items) {
                String[] pieces = pair.split("=");
                if (pieces.length > 0 && key.equalsIgnoreCase(pieces[0]))
                    return true;
            }
        }

        return false;
    }

    public static String appendParam(String url, String key, String value) {
        if (!StringUtils2.isEmpty(url)) {
            if (!StringUtils2.isEmpty(key)) {
                String fragment = null;
                boolean fragmentExists = false;
                // A '#' at index 0 is not treated as a fragment. Otherwise the fragment is cut off
                // and added back after the new pair, so "a?b=1#top" plus c=2 gives
                // "a?b=1&c=2#top".
                int pos = url.indexOf("#");
                if (pos > 0) {
                    fragmentExists = true;
                    fragment = url.substring(pos);
                    url = url.substring(0, pos);
                }

                StringBuilder sb;
                // Without a '?', the pair opens the query; otherwise it is joined with '&'. A null
                // value gives "key=", and an empty url or key returns url unchanged.
                if (url.indexOf("?") < 0) {
                    sb = new StringBuilder();
                    sb.append(url);
                    sb.append("?");
                    sb.append(key);
                    sb.append("=");
                    sb.append((value == null) ? "" : value);
                    url = sb.toString();
                } else {
                    sb = new StringBuilder();
                    sb.append(url);
                    sb.append("&");
                    sb.append(key);
                    sb.append("=");
                    sb.append((value == null) ? "" : value);
                    url = sb.toString();
                }

                if (fragmentExists)
                    url += fragment;
            }
        }

        return url;
    }

    public static String getQueryParam(String url, String key) {
        if (url != null) {
            // Only pairs with exactly one '=' and a non-empty value count, so "k=" (one piece) and
            // "k=a=b" (three pieces) both return null. A fragment is not cut off, so "?k=v#f"
            // returns "v#f".
            String[] items = url.substring(url.indexOf('?') + 1).split("&");
            for (String pair : items) {
                String[] pieces = pair.split("=");
                if (pieces.length == 2 && key.equalsIgnoreCase(pieces[0]))
                    return pieces[1];
            }
        }

        return null;
    }

    /**
     * The query is cut off first, and a URL that starts with '?' counts as null. parseFileName
     * runs on the decoded text. If that yields only the "index.html" default, it runs again
     * without decoding, since decoding can turn %2F into '/' and move where the last segment
     * starts.
     */
    public static String getFileName(String url) {
        if ((url == null) || (url.length() == 0)) {
            url = null;
        } else {
            int pos = url.indexOf('?');
            if (pos >= 0)
                url = (pos != 0) ? url.substring(0, pos) : null;
        }

        String result = parseFileName(url, true);
        if ("index.html".equals(result))
            result = parseFileName(url, false);
        return result;
    }

    public static String parseFileName(String name, boolean decoding) {
        if (name != null) {
            name = name.trim();
            if (decoding) {
                try {
                    // URLDecoder.decode also turns '+' into a space. A decoding failure is
                    // reported and the undecoded name is kept.
                    name = URLDecoder.decode(name);
                } catch (Exception e) {
                    ExceptionReporter.report(e);
                }
            }

            int len = name.length();
            if (len > 0) {
                int index = name.lastIndexOf('/');
                if (index != -1 && index < --len) {
                    int separator = name.lastIndexOf('/', index - 1);
                    if (separator != -1 && index - separator > 0) {
                        name = new String(name.substring(index + 1));
                        // Text from the first '?' onward is dropped and the rest trimmed; an empty
                        // result falls through to the default.
                        index = name.indexOf('?');
                        if (index == -1)
                            return name;

                        if (index < len) {
                            String trim = new String(name.substring(0, index).trim());
                            if (trim.length() > 0)
                                return trim;
                        }
                    }
                }
            }
        }

        return "index.html";
    }

    public static String getScheme(String url) {
        if ((url == null) || (url.length() == 0))
            return "";
        // The scheme is the text before the first "://" when it holds no '/', '?' or '#'. No
        // "://", or "://" at the start, gives "".
        int index = url.indexOf("://");
        return (index > 0 && url.substring(0, index).matches("[^/?#]+")) ? url.substring(0, index) : "";
    }

    /** Whether the URL names its scheme ("scheme://..."); a relative path does not. */
    public static boolean isAbsolute(String url) {
        return getScheme(url).length() > 0;
    }

    public static String getHost3(String url) {
        if ((url == null) || (url.length() == 0))
            return "";
        boolean needFixScheme = (url.indexOf("://") < 0);
        try {
            URL urlObj = new URL(needFixScheme ? "http://" + url : url);
            return urlObj.getHost();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * True when mime is exactly "torrent" (case-sensitive) or when FileUtils2.getExtension of the
     * url equals "torrent".
     */
    public static boolean isTorrent(String url, String mime) {
        return ((StringUtils2.isNotEmpty(mime)) && (mime.equals("torrent")))
                || ((StringUtils2.isNotEmpty(url))
                && (StringUtils2.isEqual(FileUtils2.getExtension(url), "torrent")));
    }

    public static boolean isHttpUrl(String url) {
        return ((StringUtils2.isEmpty(url))
                ? false
                : (((!StringUtils2.isEmpty(url))
                && (url.length() >= "http://".length())
                && (url
                .substring(0, "http://".length())
                .equalsIgnoreCase("http://")))
                || ((!StringUtils2.isEmpty(url))
                && (url.length() >= "https://".length())
                && (url
                .substring(0, "https://".length())
                .equalsIgnoreCase("https://")))));
    }

    /**
     * Each "%hh" becomes one byte and other bytes are copied as they are; the result is trimmed to
     * the bytes written. For example, "a%41" gives two bytes. A '%' with fewer than two bytes
     * after it, as in "a%4", or a non-hex digit throws IllegalArgumentException.
     */
    public static byte[] percentDecodeBytes(byte[] data) throws IllegalArgumentException {
        if (data.length == 0)
            return new byte[0];

        byte[] decodedData = new byte[data.length];
        int pos = 0;
        for (int i = 0; i < data.length; i++) {
            byte ch = data[i];
            if (ch == '%') {
                if (data.length - i > 2) {
                    // The cast keeps the low eight bits, so "%E4" (228) is stored as -28.
                    // Multibyte sequences come back together only when urlDecode builds the
                    // String.
                    ch = (byte) ((hexValue(data[i + 1]) * 16) + hexValue(data[i + 2]));
                    i += 2;
                } else {
                    throw new IllegalArgumentException("Invalid format");
                }
            }
            decodedData[pos++] = ch;
        }
        byte[] result = new byte[pos];
        System.arraycopy(decodedData, 0, result, 0, pos);
        return result;
    }

    private static int hexValue(byte data) {
        if ((data >= '0') && (data <= '9'))
            return data - '0';

        if ((data >= 'A') && (data <= 'F'))
            return data - 'A' + 10;

        if ((data >= 'a') && (data <= 'f'))
            return data - 'a' + 10;

        throw new IllegalArgumentException("Invalid hex char '" + data + "'");
    }

    /**
     * Uses the platform default charset both ways. Unlike URLDecoder, it keeps '+' as is. Any
     * failure, such as a bad escape, gives "" rather than partly decoded text.
     */
    public static String urlDecode(String data) {
        if (StringUtils2.isEmpty(data))
            return "";

        try {
            return new String(percentDecodeBytes(data.getBytes()));
        } catch (Exception ignored) {
        }

        return "";
    }

    // ---------------------------------------------------------------- forms other callers use

    /**
     * The url with path appended and biz_id set to bizId (left out when bizId is empty); null
     * when url is empty.
     */
    public static String buildUrl(String url, String path, String bizId) {
        // path is joined directly to url, with no '/' added between them.
        if (StringUtils2.isEmpty(url)) {
            return null;
        }
        String full = StringUtils2.isEmpty(path) ? url : url + path;
        return StringUtils2.isEmpty(bizId) ? full : appendParam(full, "biz_id", bizId);
    }

    /**
     * addParam, addParameter, appendQuery and appendQueryParameter all add a pair even when the
     * key already exists; replaceQueryParam avoids the duplicate.
     */
    public static String addParam(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String addParameter(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String appendQuery(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String appendQueryParameter(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    /** Sets the parameter: replaces its value when present, else appends it. */
    public static String replaceQueryParam(String url, String key, String value) {
        // A key that is present goes through setQueryParam, which moves the pair to the end of the
        // query.
        return hasQueryParam(url, key) ? setQueryParam(url, key, value) : appendParam(url, key, value);
    }

    public static String getParam(String url, String key) {
        return getQueryParam(url, key);
    }

    public static String removeParam(String url, String key) {
        return removeQueryParam(url, key);
    }

    public static String removeQueryParameter(String url, String key) {
        return removeQueryParam(url, key);
    }

    public static String getHost(String url) {
        return getHost3(url);
    }

    public static String extractHost(String url) {
        return getHost3(url);
    }

    /** An http(s) URL with a host. */
    public static boolean isValidUrl(String url) {
        return isHttpUrl(url) && !StringUtils2.isEmpty(getHost3(url));
    }

    public static boolean isUrl(String url) {
        return isValidUrl(url);
    }

    /** A path that names something on the network rather than a local file. */
    public static boolean isRemoteUrl(String path) {
        // Only http and https prefixes return true; any other scheme returns false.
        return isHttpUrl(path);
    }

    /** Trims the URL and gives one without a scheme "http://" ("//host/..." takes "https:"). */
    public static String normalize(String url) {
        return normalizeUrl(url, false);
    }

    public static String normalizeUrl(String url) {
        return normalizeUrl(url, false);
    }

    /** As normalize; with {@code https} a missing scheme becomes "https://". */
    public static String normalizeUrl(String url, boolean https) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        if (u.isEmpty()) {
            return u;
        }
        if (u.startsWith("//")) {
            return "https:" + u;
        }
        if (getScheme(u).isEmpty() && !u.startsWith("/")) {
            return (https ? "https://" : "http://") + u;
        }
        return u;
    }
}
