package hide;

import cms.PelreTo;

/**
 * Whether biz pages opened with a hideId may be hidden instead of closed and shown again later
 * (CMS "cms_web_window_hide_enable", on by default).
 */
public final class WindowHideConfig {
    private WindowHideConfig() {
    }

    public static boolean isEnabled() {
        return PelreTo.getBoolean("cms_web_window_hide_enable", true);
    }
}
