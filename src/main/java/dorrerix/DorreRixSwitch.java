package dorrerix;

import settings.SettingsManager;

/**
 * The DorreRix tracking-test switch ("dws_bridge_debug"), which the developer menu turns on and
 * off.
 */
public class DorreRixSwitch {

    /** Off until the developer menu turns it on. */
    public static boolean isEnabled() {
        return SettingsManager.getInstance().getBoolean("dws_bridge_debug", false);
    }
}
