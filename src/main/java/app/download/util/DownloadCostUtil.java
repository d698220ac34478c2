package app.download.util;

/**
 * Decides whether a finished download's elapsed time is worth showing: it must be positive and at
 * most the threshold (30 minutes unless set otherwise).
 */
public final class DownloadCostUtil {

    private static volatile long costThresholdMillis = 30L * 60 * 1000;

    private DownloadCostUtil() {
    }

    public static boolean isWithinCostThreshold(long costMillis) {
        return costMillis > 0 && costMillis <= costThresholdMillis;
    }

    public static void setCostThreshold(long thresholdMillis) {
        costThresholdMillis = thresholdMillis;
    }
}
