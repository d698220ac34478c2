/*
 * Reads the compatible-screen switch from preferences once, defaulting to true, and passes it to
 * ResourceUtil. Later preference writes are not picked up, because init runs its body only once.
 */
package display.compat;

import app.prefs2.PrefsUtil;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * 宽高比系统开关
 */
public class CompatibleScreenSwitch {

    public static final String KEY_COMPATIBLE = "cms_enable_compatible_diff_screen_switch";

    private volatile static boolean initialized = false;
    private static boolean compatibleScreenEnabled;

    /**
     * Returns false until init has run, since the field starts at its default value.
     */
    public static boolean isCompatibleScreenEnabled() {
        return compatibleScreenEnabled;
    }

    /**
     * 初始化
     */
    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        compatibleScreenEnabled = PrefsUtil.getBoolean(KEY_COMPATIBLE, true);
        ResourceUtil.setCompatibleScreenEnabled(compatibleScreenEnabled);
    }

}
