// Stand-in for the embedded web engine SDK (not served by any registry): the engine's global settings, kept as a
// process-wide key/value store (values set are read back; unset keys read as false/0/null). Nothing in the platform
// WebView reads them.
package com.uc.webview.export.extension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalSettings {
    private static final Map<String, Object> sValues = new ConcurrentHashMap<>();
    private static final String FONT_SIZE = "UCCustomFontSize";

    static {
        sValues.put(FONT_SIZE, 100);
    }

    public static void set(String key, String value) { put(key, value); }
    public static void set(String key, boolean value) { put(key, value); }
    public static void set(String key, int value) { put(key, value); }
    public static void setStringValue(String key, String value) { put(key, value); }
    public static void setBoolValue(String key, boolean value) { put(key, value); }
    public static void setBoolValue(String key, Boolean value) { put(key, value); }

    public static String getStringValue(String key) {
        Object v = key == null ? null : sValues.get(key);
        return v == null ? null : String.valueOf(v);
    }

    public static boolean getBoolValue(String key) {
        Object v = key == null ? null : sValues.get(key);
        return v instanceof Boolean ? (Boolean) v : v != null && ("1".equals(v.toString()) || Boolean.parseBoolean(v.toString()));
    }

    public static int getIntValue(String key) {
        Object v = key == null ? null : sValues.get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? 0 : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The keys whose values the engine core keeps itself (level 0: the page font size, which the core owns with
     * its default of 100 %); the stand-in core keeps no others.
     */
    public static List<String> getCoreCareSettingKeys(int type) {
        List<String> keys = new ArrayList<>();
        if (type == 0) {
            keys.add(FONT_SIZE);
        }
        return keys;
    }

    /** The host lists ("core_hostlist_" + name) the engine core would ask for; the stand-in core asks for none. */
    public static List<String> getCoreCareHostListNames() {
        return new ArrayList<>();
    }

    private static void put(String key, Object value) {
        if (key == null) return;
        if (value == null) sValues.remove(key);
        else sValues.put(key, value);
    }
}
