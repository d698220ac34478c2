package windowgap;

/**
 * Switch for the fix of the gap between the status bar and the window content; set from the CMS switch
 * at start-up.
 */
public final class WindowGapFix {

    private static volatile boolean enabled;

    private WindowGapFix() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
