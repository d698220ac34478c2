/*
 * Reads the cms_switch_to_quark_host switch from PelreTo, passing true as the default.
 */
package app.config3;

import app.cms.PelreTo;

public class QuarkHostConfig {

    public static boolean isQuarkHostSwitchOn() {
        return PelreTo.getBoolean("cms_switch_to_quark_host", true);
    }

}
