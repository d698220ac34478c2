package app.core;

import app.analytics.config.AppContextHolder;

import debug.DebugSwitch;

/**
 * Process-wide helpers of the session tracker: the debug flag as an int (1 when the debug switch is
 * on) and the tracker's clock.
 */
public class SysUtils {
    public static final int DEBUG = DebugSwitch.isEnabled() ? 1 : 0;

    /** The tracker's time, the same clock every recorded node is stamped with. */
    public static long currentTime() {
        return AppContextHolder.getAdjustedTimestamp();
    }
}
