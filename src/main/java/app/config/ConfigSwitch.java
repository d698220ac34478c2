package app.config;

import app.cms.CmsUtil;

/**
 * Boolean feature switches read from the CMS parameter config.
 */
public final class ConfigSwitch {
    private ConfigSwitch() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return CmsUtil.getBoolean(key, defaultValue);
    }
}
