package scan;

/**
 * Scan settings shared by the scan tools. Only the mode is read (HeartRateDetectController reads
 * it when its window is created); nothing in the tree sets it, so it keeps the default 0.
 */
public final class ScanConfig {
    public static int mode;

    private ScanConfig() {
    }
}
