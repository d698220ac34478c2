// Stand-in for the maker's URL helpers (not served by any registry): parses URLs with java.net.URI/android.net.Uri
// rules and edits query parameters in place (added before any '#fragment', values URL-encoded when asked).
package com.ucweb.common.util.network;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLUtil {
    /** What a text typed into the address bar is. */
    public enum InputType {
        URL, NOT_URL
    }

    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:");
    private static final Pattern URL_IN_TEXT = Pattern.compile("(?i)\\b(?:https?://|www\\.)[^\\s<>\"'\\u3000-\\u303f\\uff00-\\uffef]+");
    private static final Pattern HOST_LIKE = Pattern.compile("(?i)^(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z]{2,}(?::\\d{1,5})?(?:[/?#].*)?$");
    private static final Pattern IPV4_LIKE = Pattern.compile("^\\d{1,3}(?:\\.\\d{1,3}){3}(?::\\d{1,5})?(?:[/?#].*)?$");

    // ---- pieces of a URL ----

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String s = url.trim();
        if (!SCHEME.matcher(s).find() || s.regionMatches(true, 0, "www.", 0, 4)) {
            s = "http://" + s;
        }
        try {
            return Uri.parse(s).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getHost(String url) {
        return hostOf(url);
    }

    public static String getHostFromUrl(String url) {
        return hostOf(url);
    }

    public static String extractHost(String url) {
        return hostOf(url);
    }

    public static String getHostName(String url) {
        return hostOf(url);
    }

    public static String k(String url) {
        return hostOf(url);
    }

    /** The registrable domain: the last two labels of the host (three under a two-letter country code). */
    public static String getDomain(String url) {
        String host = hostOf(url);
        if (host == null || IPV4_LIKE.matcher(host).matches()) {
            return host;
        }
        String[] labels = host.split("\\.");
        if (labels.length <= 2) {
            return host;
        }
        int keep = 2;
        String second = labels[labels.length - 2];
        if (labels[labels.length - 1].length() == 2 && (second.equals("com") || second.equals("net") || second.equals("org")
                || second.equals("gov") || second.equals("edu") || second.equals("co") || second.equals("ac"))) {
            keep = 3;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = labels.length - keep; i < labels.length; i++) {
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append(labels[i]);
        }
        return sb.toString();
    }

    public static String getScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Matcher m = SCHEME.matcher(url.trim());
        return m.find() ? m.group().substring(0, m.group().length() - 1).toLowerCase(Locale.ROOT) : null;
    }

    public static String getPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url.trim()).getPath();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUrlPath(String url) {
        return getPath(url);
    }

    public static String p(String url) {
        return getPath(url);
    }

    /** The URL without its query and fragment. */
    public static String getUrlPrefix(String url) {
        if (url == null) {
            return null;
        }
        int cut = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) {
            cut = q;
        }
        if (h >= 0 && h < cut) {
            cut = h;
        }
        return url.substring(0, cut);
    }

    public static String t(String url) {
        return getUrlPrefix(url);
    }

    /** The query text (without '?' and fragment), or null. */
    public static String getQuery(String url) {
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return null;
        }
        int h = url.indexOf('#', q);
        return h < 0 ? url.substring(q + 1) : url.substring(q + 1, h);
    }

    /** The last path segment, decoded. */
    public static String getFileName(String url) {
        String path = getUrlPrefix(url);
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return decode(name);
    }

    public static String getFileNameFromUrl(String url) {
        return getFileName(url);
    }

    // ---- kinds of URL ----

    public static boolean isNetworkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String s = url.trim().toLowerCase(Locale.ROOT);
        return (s.startsWith("http://") && s.length() > 7) || (s.startsWith("https://") && s.length() > 8);
    }

    public static boolean isWebUrl(String url) {
        return isNetworkUrl(url);
    }

    public static boolean E(String url) {
        return isNetworkUrl(url);
    }

    public static boolean checkUrl(String url) {
        return isNetworkUrl(url);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && url.trim().toLowerCase(Locale.ROOT).startsWith("http://");
    }

    public static boolean isHttpsUrl(String url) {
        return url != null && url.trim().toLowerCase(Locale.ROOT).startsWith("https://");
    }

    public static boolean isFileUrl(String url) {
        return url != null && url.trim().toLowerCase(Locale.ROOT).startsWith("file://");
    }

    /** A URL with a scheme, or text that reads as a host name or address (with optional path). */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String s = url.trim();
        if (s.indexOf(' ') >= 0) {
            return false;
        }
        if (isNetworkUrl(s)) {
            return hostOf(s) != null;
        }
        if (SCHEME.matcher(s).find() && !HOST_LIKE.matcher(s).matches()) {
            return s.indexOf(':') < s.length() - 1;
        }
        return HOST_LIKE.matcher(s).matches() || IPV4_LIKE.matcher(s).matches() || Patterns.WEB_URL.matcher(s).matches();
    }

    public static boolean isUrl(String text) {
        return isValidUrl(text);
    }

    public static boolean isURL(String text) {
        return isValidUrl(text);
    }

    public static InputType getInputType(String text) {
        return isValidUrl(text) ? InputType.URL : InputType.NOT_URL;
    }

    /** Pages of the browser itself (ext:, about:, javascript:, data:, file:, content:). */
    public static boolean isInternalUrl(String url) {
        String scheme = getScheme(url);
        return scheme != null && (scheme.equals("ext") || scheme.equals("about") || scheme.equals("javascript")
                || scheme.equals("data") || scheme.equals("file") || scheme.equals("content") || scheme.equals("chrome"));
    }

    /** A local file or content URL (or a bare absolute path). */
    public static boolean isLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = getScheme(url);
        return scheme == null ? url.startsWith("/") : scheme.equals("file") || scheme.equals("content");
    }

    /** A valid http(s) URL. */
    public static boolean x(String url) {
        return isNetworkUrl(url) && hostOf(url) != null;
    }

    public static boolean isSameHost(String a, String b) {
        String ha = hostOf(a);
        return ha != null && ha.equalsIgnoreCase(hostOf(b));
    }

    public static boolean isExtUrl(String url) {
        return "ext".equals(getScheme(url));
    }

    /** A URL that a page may not send the browser to on its own: anything but http(s). */
    public static boolean isRestrictedUrl(String url) {
        String scheme = getScheme(url);
        return scheme != null && !scheme.equals("http") && !scheme.equals("https");
    }

    /** Schemes that cannot be loaded as a file: anything but http(s), file and content. */
    public static boolean isUnsupportedUrl(String url) {
        String scheme = getScheme(url);
        return scheme == null || !(scheme.equals("http") || scheme.equals("https") || scheme.equals("file") || scheme.equals("content"));
    }

    /** A web search results page: an http(s) URL carrying a non-empty q parameter. */
    public static boolean isSearchResultUrl(String url) {
        return isNetworkUrl(url) && !TextUtils.isEmpty(getParamValue(url, "q"));
    }

    // ---- normalising ----

    /** Trims and adds http:// when the text has no scheme. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String s = url.trim();
        if (s.isEmpty()) {
            return s;
        }
        if (!SCHEME.matcher(s).find() || HOST_LIKE.matcher(s).matches() || IPV4_LIKE.matcher(s).matches()) {
            return "http://" + s;
        }
        return s;
    }

    public static String formatUrl(String url) {
        return normalizeUrl(url);
    }

    public static String getRealUrl(String url) {
        return normalizeUrl(url);
    }

    /** Collapses runs of white space and trims. */
    public static String normalizeInput(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("[\\s\\u3000]+", " ").trim();
    }

    /** The URL as shown to the user: no scheme, no leading www., no trailing slash. */
    public static String getDisplayUrl(String url) {
        if (url == null) {
            return null;
        }
        String s = url.trim().replaceFirst("(?i)^https?://", "").replaceFirst("(?i)^www\\.", "");
        if (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    private static String comparable(String url) {
        if (url == null) {
            return null;
        }
        String s = normalizeUrl(url);
        int h = s.indexOf('#');
        if (h >= 0) {
            s = s.substring(0, h);
        }
        if (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        int colon = s.indexOf(':');
        return colon > 0 ? s.substring(0, colon).toLowerCase(Locale.ROOT) + s.substring(colon) : s;
    }

    /** Same URL ignoring a fragment, a trailing slash and the case of the scheme. */
    public static boolean isSameUrl(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return TextUtils.equals(comparable(a), comparable(b));
    }

    public static boolean urlEquals(String a, String b) {
        return isSameUrl(a, b);
    }

    /** Same scheme, host and path; the query is not compared. */
    public static boolean urlMatches(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return TextUtils.equals(comparable(getUrlPrefix(a)), comparable(getUrlPrefix(b)));
    }

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** The content type of the uri: what its provider says, else guessed from the file extension. */
    public static String getMimeType(android.content.Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String type = null;
        if (context != null && "content".equals(uri.getScheme())) {
            type = context.getContentResolver().getType(uri);
        }
        if (type == null) {
            String ext = android.webkit.MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (ext != null && !ext.isEmpty()) {
                type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
            }
        }
        return type;
    }

    public static String urlEncode(String text) {
        return encode(text);
    }

    /**
     * A file name for the URL: its last path segment when that has an extension, else the segment
     * (or fallback when there is none) as it is.
     */
    public static String guessFileName(String url, boolean decodeName, String fallback) {
        String path = getUrlPrefix(url);
        String name = null;
        if (!TextUtils.isEmpty(path)) {
            int slash = path.lastIndexOf('/');
            name = slash >= 0 ? path.substring(slash + 1) : path;
            if (decodeName) {
                name = decode(name);
            }
        }
        return TextUtils.isEmpty(name) ? fallback : name;
    }

    /** Every http(s) or www. address in the text, in order. */
    public static List<String> extractUrls(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        Matcher m = URL_IN_TEXT.matcher(text);
        while (m.find()) {
            out.add(m.group());
        }
        return out;
    }

    // ---- reading parameters ----

    /** Query (or whole URL) to an ordered map of decoded names and values; the first of repeated names wins. */
    public static Map<String, String> parseQuery(String queryOrUrl) {
        Map<String, String> out = new LinkedHashMap<>();
        if (TextUtils.isEmpty(queryOrUrl)) {
            return out;
        }
        String query = queryOrUrl.indexOf('?') >= 0 ? getQuery(queryOrUrl) : queryOrUrl;
        if (query == null) {
            return out;
        }
        int h = query.indexOf('#');
        if (h >= 0) {
            query = query.substring(0, h);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!out.containsKey(name)) {
                out.put(name, value);
            }
        }
        return out;
    }

    public static Map<String, String> getQueryParams(String url) {
        return parseQuery(getQuery(url));
    }

    public static Map<String, String> parseQueryParams(String url) {
        return parseQuery(getQuery(url));
    }

    public static Map<String, String> f(String url) {
        return parseQuery(getQuery(url));
    }

    public static Map<String, String> parseUrlParams(String url) {
        return parseQuery(getQuery(url));
    }

    public static Map<String, String> getParams(String url) {
        return parseQuery(getQuery(url));
    }

    public static Map<String, String> parseParams(String queryOrUrl) {
        return new HashMap<>(parseQuery(queryOrUrl));
    }

    /** The decoded value of the parameter, or null when the URL does not have it. */
    public static String getParamValue(String url, String name) {
        if (url == null || name == null) {
            return null;
        }
        return parseQuery(getQuery(url)).get(name);
    }

    public static String getParamFromUrl(String url, String name) {
        return getParamValue(url, name);
    }

    public static String getParam(String url, String name) {
        return getParamValue(url, name);
    }

    public static String getQueryParam(String url, String name) {
        return getParamValue(url, name);
    }

    public static String getQueryParameter(String url, String name) {
        return getParamValue(url, name);
    }

    public static String n(String url, String name) {
        return getParamValue(url, name);
    }

    public static boolean hasParam(String url, String name) {
        return url != null && name != null && parseQuery(getQuery(url)).containsKey(name);
    }

    public static boolean hasQueryParam(String url, String name) {
        return hasParam(url, name);
    }

    public static boolean containsParam(String url, String name) {
        return hasParam(url, name);
    }

    public static boolean w(String url, String name) {
        return hasParam(url, name);
    }

    // ---- editing parameters ----

    /** Appends name=value to the query (before any fragment), encoding the value when asked. */
    public static String addParam(String url, String name, String value, boolean encodeValue) {
        if (url == null || TextUtils.isEmpty(name)) {
            return url;
        }
        String v = value == null ? "" : (encodeValue ? encode(value) : value);
        int h = url.indexOf('#');
        String base = h < 0 ? url : url.substring(0, h);
        String fragment = h < 0 ? "" : url.substring(h);
        String sep = base.indexOf('?') < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
        return base + sep + name + "=" + v + fragment;
    }

    /** Appends name=value with the value encoded. */
    public static String addParam(String url, String name, String value) {
        return addParam(url, name, value, true);
    }

    public static String appendParam(String url, String name, String value, boolean encodeValue) {
        return addParam(url, name, value, encodeValue);
    }

    public static String appendQueryParam(String url, String name, String value, boolean encodeValue) {
        return addParam(url, name, value, encodeValue);
    }

    public static String addQueryParam(String url, String name, String value, boolean encodeValue) {
        return addParam(url, name, value, encodeValue);
    }

    public static String addParamToUrl(String url, String name, String value, boolean encodeValue) {
        return addParam(url, name, value, encodeValue);
    }

    public static String addParameter(String url, String name, String value, boolean encodeValue) {
        return addParam(url, name, value, encodeValue);
    }

    public static String addQueryParameter(String url, String name, String value, boolean encodeValue) {
        return addParam(url, name, value, encodeValue);
    }

    public static String b(String url, String name, String value, boolean encodeValue) {
        return addParam(url, name, value, encodeValue);
    }

    /** Appends the parameter only when the URL does not have it yet. */
    public static String appendParamSingle(String url, String name, String value, boolean encodeValue) {
        return hasParam(url, name) ? url : addParam(url, name, value, encodeValue);
    }

    /** Removes every occurrence of the parameter. */
    public static String removeParam(String url, String name) {
        if (url == null || TextUtils.isEmpty(name)) {
            return url;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        int h = url.indexOf('#', q);
        String query = h < 0 ? url.substring(q + 1) : url.substring(q + 1, h);
        String fragment = h < 0 ? "" : url.substring(h);
        StringBuilder kept = new StringBuilder();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (name.equals(key)) {
                continue;
            }
            if (kept.length() > 0) {
                kept.append('&');
            }
            kept.append(pair);
        }
        return url.substring(0, q) + (kept.length() > 0 ? "?" + kept : "") + fragment;
    }

    public static String removeQueryParam(String url, String name) {
        return removeParam(url, name);
    }

    public static String K(String url, String name) {
        return removeParam(url, name);
    }

    /** Sets the parameter to the value: replaces it where present, appends it otherwise. */
    public static String replaceParam(String url, String name, String value, boolean encodeValue) {
        if (url == null || TextUtils.isEmpty(name)) {
            return url;
        }
        String v = value == null ? "" : (encodeValue ? encode(value) : value);
        int q = url.indexOf('?');
        if (q < 0 || !hasParam(url, name)) {
            return addParam(url, name, value, encodeValue);
        }
        int h = url.indexOf('#', q);
        String query = h < 0 ? url.substring(q + 1) : url.substring(q + 1, h);
        String fragment = h < 0 ? "" : url.substring(h);
        StringBuilder sb = new StringBuilder();
        boolean done = false;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (name.equals(key)) {
                if (done) {
                    continue;
                }
                pair = name + "=" + v;
                done = true;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(pair);
        }
        return url.substring(0, q) + "?" + sb + fragment;
    }

    /** Sets the parameter to the value (encoded). */
    public static String replaceParam(String url, String name, String value) {
        return replaceParam(url, name, value, true);
    }

    public static String replaceParamValue(String url, String name, String value) {
        return replaceParam(url, name, value, true);
    }

    public static String L(String url, String name, String value) {
        return replaceParam(url, name, value, true);
    }

    public static String addOrReplaceParam(String url, String name, String value, boolean encodeValue) {
        return replaceParam(url, name, value, encodeValue);
    }

    public static String putParam(String url, String name, String value, boolean encodeValue) {
        return replaceParam(url, name, value, encodeValue);
    }
}
