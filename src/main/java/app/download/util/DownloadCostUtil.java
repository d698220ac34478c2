package app.download.util;

/**
 * Decides whether a finished download's elapsed time is worth showing: it must be positive and at
 * most the threshold (30 minutes).
 */
public final class DownloadCostUtil {

    private static final long costThresholdMillis = 30L * 60 * 1000;

    private DownloadCostUtil() {
    }

    public static boolean isWithinCostThreshold(long costMillis) {
        return costMillis > 0 && costMillis <= costThresholdMillis;
    }
}
