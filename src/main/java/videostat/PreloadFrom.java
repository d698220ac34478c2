package videostat;

/**
 * Where a video preload was started from; the value goes to PreloadManager.preload as
 * "preload_from" / "p_from" in the preload stats. Only the source callers name is listed.
 */
public enum PreloadFrom {
    /** The save-to-cloud success tips (CloudDrivePreloadTips.checkAndPreload). */
    VideoToolPreview(1);

    private final int value;

    PreloadFrom(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
