package debug;

/**
 * The debug level the video cache reads around its task work: 1 on every build except the
 * official release (as DebugSwitch decides), 0 there.
 */
public final class DebugFlags {

    public static int level = DebugSwitch.isEnabled() ? 1 : 0;

    private DebugFlags() {
    }
}
