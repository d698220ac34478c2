package timeutil;

/**
 * Wall-clock time in epoch milliseconds, in one place so time windows are checked against the
 * same clock.
 */
public final class Clock {

    private Clock() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
