package cms;

/**
 * CMS switches read as booleans, with a default for when the parameter is absent or does not
 * parse; values come through {@link PelreTo}.
 */
public final class CMSService {

    private CMSService() {
    }

    public static boolean getBoolValue(String key, boolean defaultValue) {
        return PelreTo.getBoolean(key, defaultValue);
    }

    public static boolean getParamConfig(String key, boolean defaultValue) {
        return getBoolValue(key, defaultValue);
    }

    public static boolean getBoolParamConfig(String key, boolean defaultValue) {
        return getBoolValue(key, defaultValue);
    }

    public static float getFloatParamConfig(String key, float defaultValue) {
        return PelreTo.getFloat(key, defaultValue);
    }

    public static long getLongParamConfig(String key, long defaultValue) {
        return PelreTo.getLong(key, defaultValue);
    }
}
