/*
 * Reads the cms_webwindow_hide_enable switch from PelreTo, passing true as the default.
 */
package webwindow;

import cms.PelreTo;

public class WebWindowConfig {

    public static boolean isHideEnabled() {
        return PelreTo.getBoolean("cms_webwindow_hide_enable", true);
    }
}
