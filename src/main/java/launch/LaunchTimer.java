package launch;

/**
 * Start time of the latest Flutter page launch, set when its view is created, for measuring how long the page
 * took to show.
 */
public final class LaunchTimer {

    public static volatile long startMillis;

    private LaunchTimer() {
    }

    /** Milliseconds since the latest launch started, or -1 before any. */
    public static long elapsedMillis() {
        return startMillis == 0 ? -1 : System.currentTimeMillis() - startMillis;
    }
}
