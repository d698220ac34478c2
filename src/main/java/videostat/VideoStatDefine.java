package videostat;

/**
 * Stat type ids of the video download paths. Only the cloud (fast) download type is named by
 * callers (CloudDriveDownloadManager.doLordeRa); its numeric value is not shown anywhere else.
 */
public final class VideoStatDefine {
    /** Video downloaded through the cloud-drive fast download. */
    public static final int CLOUD_DOWNLOAD = 1;

    private VideoStatDefine() {
    }
}
