package featureflags;

import com.alrivik.config.ReleaseConfig;

/**
 * Build-time switches and the dirty mark set when an environment switch makes the cached flags stale.
 */
public final class FeatureFlags {

    /** Whether this is a debug build. */
    public static final boolean DEBUG_BUILD = ReleaseConfig.isDEBUG();

    private static volatile boolean sDirty;

    /** Marks the flags stale, so they are read again instead of taken from the cache. */
    public static void setDirty(boolean dirty) {
        sDirty = dirty;
    }

    private FeatureFlags() {
    }
}
