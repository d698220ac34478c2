package cmsutil;

/**
 * The CMS module's clock. CMS start and end times are epoch seconds, so {@link #now()} answers in
 * seconds; callers multiply a difference by 1000 to get a message delay.
 */
public final class Clock2 {

    private Clock2() {
    }

    /** The current time in epoch seconds. */
    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Same as now(): the current time in seconds. */
    public static long currentTime() {
        return now();
    }
}
