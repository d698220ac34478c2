package buildflags;

import com.alrivik.config.ReleaseConfig;

/**
 * Flags fixed when the app is built: enabled turns on the developer features (test ad
 * environment), configEnabled shows the network config items in the developer settings. Both
 * follow the release type, so an official build has them off.
 */
public final class FeatureFlags {
    public static final boolean enabled = ReleaseConfig.isDevRelease();
    public static final boolean configEnabled = ReleaseConfig.isTestRelease();

    private FeatureFlags() {
    }
}
