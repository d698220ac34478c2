package cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

/**
 * Reads CMS parameter switches and values, falling back to the given default when the parameter is absent or
 * does not parse.
 */
public final class CmsUtil {

    private CmsUtil() {
    }

    public static String getString(String key, String defaultValue) {
        String value = CMSService.getInstance().getParamConfig(key, defaultValue);
        return TextUtils.isEmpty(value) ? defaultValue : value;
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

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    /** This run is the first one after a fresh install (CMS data may not be fetched yet). */
    public static boolean isFirstRunAfterInstall() {
        return runtime.AppRuntimeState.isNewInstall();
    }

    public static boolean getParamConfig(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean getBooleanParam(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean isPelreToSwitchOn(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean isReportTrace(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int getIntConfig(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public static int getIntParam(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getLongConfig(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public static long getLongParam(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public static long getCmsLongData(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }
}
