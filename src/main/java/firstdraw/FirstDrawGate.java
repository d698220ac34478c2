package firstdraw;

/**
 * Process-wide flag for the app's first drawn frame: true until a window reports the first draw,
 * so only the first such window reports it.
 */
public final class FirstDrawGate {

    public static volatile boolean firstDrawPending = true;

    private FirstDrawGate() {
    }
}
