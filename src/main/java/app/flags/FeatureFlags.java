package app.flags;

import com.alrivik.config.ReleaseConfig;

/**
 * Build-time feature flags.
 */
public final class FeatureFlags {
    /** Debug build: turns on debug-only defaults. */
    public static boolean sDebug = ReleaseConfig.isDEBUG();

    /** Whether the performance-data entry is built into the setting page. */
    public static final boolean PERF_DATA_ENABLED = false;

    private FeatureFlags() {
    }
}
