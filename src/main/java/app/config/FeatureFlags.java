package app.config;

import com.alrivik.config.ReleaseConfig;

/**
 * Build-time switches read as defaults by settings that may override them; these are the values of a release build.
 */
public final class FeatureFlags {

    /** Whether this is a debug build. */
    public static final boolean DEBUG = ReleaseConfig.isDEBUG();

    /** Whether search prerendering is disabled in this build; it is on in release builds. */
    public static final boolean PRERENDER_DISABLED = false;

    /** Default of the search engine's primary switch. */
    public static final boolean SGI_PRIMARY_ENABLED = true;

    /** Default of the search engine's v2 switch. */
    public static final boolean SGI_V2_ENABLED = true;

    /** Whether the robot-report button is shown by default; a debug aid. */
    public static final boolean SGI_ROBOT_REPORT_ENABLED = DEBUG;

    /** Whether the environment switch is offered by default; a debug aid. */
    public static final boolean SGI_ENV_ENABLED = DEBUG;

    private FeatureFlags() {
    }
}
