package hostconfig;

import app.config3.QuarkHostConfig;

/**
 * Which host set the network calls use: the CMS host switch (QuarkHostConfig, on by default) selects
 * the main hosts; off, the alternate ones.
 */
public final class HostConfig {

    private HostConfig() {
    }

    public static boolean isHostSwitchOn() {
        return QuarkHostConfig.isQuarkHostSwitchOn();
    }

    public static boolean useMainHost() {
        return isHostSwitchOn();
    }

    public static boolean isPrimaryHostEnabled() {
        return isHostSwitchOn();
    }

    public static boolean useAlternateHost() {
        return !isHostSwitchOn();
    }
}
