package switches;

import app.cms.PelreTo;

/**
 * On/off switches from the CMS config; a switch without a configured value is on.
 */
public final class SwitchConfig {
    private SwitchConfig() {
    }

    public static boolean isEnabled(String key) {
        return PelreTo.getBoolean(key, true);
    }
}
