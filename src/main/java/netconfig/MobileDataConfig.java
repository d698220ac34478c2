package netconfig;

import app.task.AppPaths;

/**
 * Whether resuming a download off Wi-Fi needs the user's confirmation: it does when the user
 * set downloads to Wi-Fi only.
 */
public final class MobileDataConfig {
    private MobileDataConfig() {
    }

    public static boolean isConfirmEnabled() {
        return AppPaths.isWifiOnly();
    }
}
