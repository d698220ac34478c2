package debug;

import com.alrivik.config.ReleaseConfig;

/**
 * Whether debug-only work (extra logging, checks) runs: on every build except the official release, as
 * {@link DebugLogger} decides.
 */
public final class DebugSwitch {

    private DebugSwitch() {
    }

    public static boolean isEnabled() {
        return !ReleaseConfig.isOfficialRelease();
    }
}
