package app.cms;

import cms.CmsUtil;

/**
 * Reads CMS parameter switches and values; see {@link CmsUtil}.
 */
public final class PelreTo {

    private PelreTo() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return CmsUtil.getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return CmsUtil.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return CmsUtil.getLong(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return CmsUtil.getString(key, defaultValue);
    }

    public static String getParam(String key, String defaultValue) {
        return CmsUtil.getString(key, defaultValue);
    }

    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        return CmsUtil.getBoolean(key, defaultValue);
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        return CmsUtil.getBoolean(key, defaultValue);
    }

    public static String getStringValue(String key, String defaultValue) {
        return CmsUtil.getString(key, defaultValue);
    }
}
