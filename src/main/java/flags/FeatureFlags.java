package flags;

/**
 * Switches fixed when the app is built; these are the values of a release build. The licence dialog is never
 * confirmed on the user's behalf.
 */
public final class FeatureFlags {

    public static final boolean DEBUG = false;
    public static final boolean DEBUG_FLAG = DEBUG;
    public static final boolean debug = DEBUG;
    public static final boolean debugMode = DEBUG;
    /** Default of the debug-only settings switches: on only in a debug build. */
    public static final boolean DEFAULT_VALUE = DEBUG;

    /** Whether the idle-time work behind the optional feature is started. */
    public static final boolean sEnabled = false;

    /** Whether the stored device id is compared with the current one once storage may be read. */
    public static final boolean utdidCheckEnabled = true;

    /** Whether native libraries ship inside the APK instead of being downloaded. */
    public static final boolean useNativeLibDir = false;

    /** Whether the licence dialog confirms itself; it never does, the user confirms it. */
    public static final boolean autoClickLicense = false;

    /** Whether the licence dialog is skipped at start-up; it never is. */
    public static final boolean SKIP_LICENSE = false;

    /** Whether debug intents are handled outside development releases. */
    public static final boolean ENABLE_DEBUG_INTENT = DEBUG;

    /** Whether the debug tool panel is offered. */
    public static final boolean ENABLE_DEBUG_TOOL_PANEL = DEBUG;

    /** Whether the pre-release server environment is used. */
    public static final boolean USE_PREPARE_ENV = false;

    /** Whether the in-house test kit (PiKaChuController) is registered; only in development builds. */
    public static final boolean h = DEBUG;

    /** Edge detection runs even when its module is unavailable; only in development builds. */
    public static final boolean forceDetect = DEBUG;

    private FeatureFlags() {
    }
}
