package app.cms;

/**
 * Reads CMS parameter switches and values; see {@link cms.CmsUtil}.
 */
public final class CmsUtil {

    private CmsUtil() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return cms.CmsUtil.getBoolean(key, defaultValue);
    }

    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        return cms.CmsUtil.getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return cms.CmsUtil.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return cms.CmsUtil.getLong(key, defaultValue);
    }

    public static long getCmsLongValue(String key, long defaultValue) {
        return cms.CmsUtil.getLong(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return cms.CmsUtil.getString(key, defaultValue);
    }

    public static String getParam(String key, String defaultValue) {
        return cms.CmsUtil.getString(key, defaultValue);
    }

    public static String getStringParamConfig(String key, String defaultValue) {
        return cms.CmsUtil.getString(key, defaultValue);
    }

    public static float getParamConfig(String key, float defaultValue) {
        String value = cms.CmsUtil.getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
