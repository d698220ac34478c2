package cms;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads CMS parameters (switches, numbers, strings, JSON configs) with a default for when a parameter is
 * absent or does not parse; values come through {@link CmsUtil}.
 */
public final class PelreTo {

    private PelreTo() {
    }

    // ---------------------------------------------------------------- booleans

    public static boolean getBoolean(String key, boolean defaultValue) {
        return CmsUtil.getBoolean(key, defaultValue);
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean getParamBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean getBoolParam(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean isEnabled(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    // ---------------------------------------------------------------- numbers

    public static int getInt(String key, int defaultValue) {
        return CmsUtil.getInt(key, defaultValue);
    }

    public static int getIntValue(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public static int getIntParam(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public static int getValue(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return CmsUtil.getLong(key, defaultValue);
    }

    public static long getLongValue(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public static long getLongParam(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        String value = CmsUtil.getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float getFloatValue(String key, float defaultValue) {
        return getFloat(key, defaultValue);
    }

    public static float getFloatParam(String key, float defaultValue) {
        return getFloat(key, defaultValue);
    }

    // ---------------------------------------------------------------- strings

    public static String getString(String key, String defaultValue) {
        return CmsUtil.getString(key, defaultValue);
    }

    public static String getParam(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static String getConfig(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static String getParamConfig(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static String getValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    // ---------------------------------------------------------------- JSON configs

    /**
     * The named config as a JSON array; null when it is absent or, with {@code requireValid}, not an array.
     * Without {@code requireValid} a single JSON object is wrapped in an array.
     */
    public static JSONArray getConfigArray(boolean requireValid, String name) {
        String value = CmsUtil.getString(name, null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String text = value.trim();
        try {
            if (text.startsWith("[")) {
                return new JSONArray(text);
            }
            if (!requireValid && text.startsWith("{")) {
                return new JSONArray().put(new JSONObject(text));
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    public static JSONArray getJsonArray(boolean requireValid, String name) {
        return getConfigArray(requireValid, name);
    }

    /** A report entry for one config: whether it exists (1/0) and its content. */
    public static JSONObject buildConfigItem(int hasConfig, JSONArray config) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("has_config", hasConfig);
        if (config != null) {
            item.put("config", config);
        }
        return item;
    }
}
