package com.uc.compass.base;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Small helpers of the page container: bit flags, URL forms, view lookup, map values and event scripts.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    public static boolean checkBit(int value, int bit) {
        return (value & bit) != 0;
    }

    public static String toBinaryString(int value) {
        return Integer.toBinaryString(value);
    }

    public static <T> T nonNullOrDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * The map's value for the key when it has the given type, else the default.
     */
    public static <T> T valueFromMap(Map<?, ?> map, String key, T defaultValue, Class<T> type) {
        if (map == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    /**
     * The nearest ancestor of the view (the view itself included) that has the given type, or null.
     */
    public static <T> T findParent(View view, Class<T> type) {
        Object current = view;
        while (current != null) {
            if (type.isInstance(current)) {
                return type.cast(current);
            }
            if (!(current instanceof View)) {
                return null;
            }
            ViewParent parent = ((View) current).getParent();
            current = parent;
        }
        return null;
    }

    public static boolean isBlankUrl(String url) {
        return TextUtils.isEmpty(url) || "about:blank".equals(url.trim());
    }

    public static String stripUrlHash(String url) {
        if (url == null) {
            return null;
        }
        int hash = url.indexOf('#');
        return hash >= 0 ? url.substring(0, hash) : url;
    }

    /**
     * The URL without its query and fragment.
     */
    public static String getPathUrl(String url) {
        String path = stripUrlHash(url);
        if (path == null) {
            return null;
        }
        int query = path.indexOf('?');
        return query >= 0 ? path.substring(0, query) : path;
    }

    /**
     * The URL as it may be written to a log: without query and fragment, which can carry user data.
     */
    public static String getPrintUrl(String url) {
        return getPathUrl(url);
    }

    public static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static String getDispatchEventJS(String eventName, Object data) {
        return getDispatchEventJS(eventName, data, null);
    }

    /**
     * Script that dispatches a CustomEvent with the data as its detail on the target (a script expression such as
     * "document"; the window when empty).
     */
    public static String getDispatchEventJS(String eventName, Object data, String target) {
        String detail = data != null ? data.toString() : "{}";
        String on = TextUtils.isEmpty(target) ? "window" : target;
        return "(function(){var t=" + on + ";if(t&&t.dispatchEvent){t.dispatchEvent(new CustomEvent("
                + JSONObject.quote(eventName) + ",{detail:" + detail + "}));}})();";
    }

    /**
     * Integer value of a CSS/JS number text the way JavaScript's parseInt reads it: leading blanks
     * and a sign are allowed and parsing stops at the first non-digit, so "10px" gives 10 and
     * "-2.5" gives -2. Throws NumberFormatException when no digit leads (JavaScript's NaN).
     */
    public static int parseIntJS(String value) {
        if (value == null) {
            throw new NumberFormatException("null");
        }
        String text = value.trim();
        int end = 0;
        if (end < text.length() && (text.charAt(end) == '-' || text.charAt(end) == '+')) {
            end++;
        }
        int digitsStart = end;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        if (end == digitsStart) {
            throw new NumberFormatException("not a number: " + value);
        }
        return Integer.parseInt(text.substring(0, end));
    }
}
